/*
 * Tests that RADProcessContextProvider builds the process context of a class diagram selection
 * from the keyed queries of RADProcessContextBundle. One diagram is written to a temp file and
 * opened once for all tests, and the selected nodes and edges are wrapped in edit parts. The
 * expected query is built from the same bundle keys through ProcessContext, so the tests check
 * which keys are chosen and in what order, not the query text.
 */
package com.ibm.process.context.rad;

import static org.junit.Assert.assertEquals;

import com.ibm.process.context.ProcessContext;
import com.ibm.xtools.umlviz.ui.internal.editors.UMLElementEditPart;
import com.ibm.xtools.umlviz.ui.internal.editors.UMLVisualizerEditor;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IURIEditorInput;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the provider on the UML editor stand-in, opened on a class diagram without a workbench. */
public class RADProcessContextProviderTest {

	private static UMLVisualizerEditor editor;

	@BeforeClass
	public static void openClassDiagram() throws Exception {
		File file = File.createTempFile("orders", ".umldiagram");
		file.deleteOnExit();
		// The diagram has three nodes and three associations whose last words are composite,
		// shared and none. The test expects these to map to the composition, aggregation and
		// association keys.
		Files.writeString(file.toPath(), "type=Class\nclass Customer\nclass Order\ninterface Payable\n"
				+ "association Customer Order composite\nassociation Customer Order shared\nassociation Order Payable none\n");
		editor = new UMLVisualizerEditor();
		// Both arguments are proxies. Only the input's getURI returns a value, the temp file's
		// URI.
		editor.init((IEditorSite) stub(IEditorSite.class, null), (IURIEditorInput) stub(IURIEditorInput.class, file.toURI()));
	}

	/** An instance of the interface whose getURI returns uri and whose other methods return null. */
	private static Object stub(Class type, Object uri) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(proxy, method, args) -> method.getName().equals("getURI") ? uri : null);
	}

	private static UMLElementEditPart part(Object view) {
		return new UMLElementEditPart((View) view, null);
	}

	private static String query(String key) {
		return RADProcessContextBundle.getContext(key).getSearchQuery();
	}

	@Test
	public void mergesTheQueriesOfSelectedNodesAndAssociations() {
		List nodes = editor.getDiagram().getChildren();
		List edges = editor.getDiagram().getEdges();
		// Nodes 0 and 2 and all three edges are selected. The expected keys follow the same order:
		// a class query, the interface query, then the three edge kinds.
		StructuredSelection selection = new StructuredSelection(new Object[] { part(nodes.get(0)), part(nodes.get(2)),
				part(edges.get(0)), part(edges.get(1)), part(edges.get(2)) });
		String expected = new ProcessContext(new String[] { query("class.diagram.class"), query("interface"),
				query("composition"), query("aggregation"), query("association") }).getSearchQuery();
		assertEquals(expected, new RADProcessContextProvider().getProcessContext(editor, selection).getSearchQuery());
	}

	@Test
	public void fallsBackToTheDiagramTypeWhenNoElementMatches() {
		// The diagram alone yields no element query. The result must then equal the class.diagram
		// query by itself, returned bare because it is the only query.
		StructuredSelection selection = new StructuredSelection(part(editor.getDiagram()));
		assertEquals(query("class.diagram"), new RADProcessContextProvider().getProcessContext(editor, selection).getSearchQuery());
	}
}
