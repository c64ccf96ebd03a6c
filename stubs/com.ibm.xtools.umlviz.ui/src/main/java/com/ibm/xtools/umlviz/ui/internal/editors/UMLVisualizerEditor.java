// Stand-in for the UML visualizer diagram editor of the host IDE. It opens a small text file
// (*.umldiagram) that names the diagram type and its elements, one a line:
//   type=Class
//   class Customer                          (any UML type: class, interface, actor, usecase...)
//   association Customer Order composite    (Customer holds Order: composite, shared or none,
//                                            set on the end typed Order)
// builds GMF notation views over UML2 elements from it, lists the elements, and publishes the
// selected ones as a StructuredSelection of GEF edit parts whose models are the views.
package com.ibm.xtools.umlviz.ui.internal.editors;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public class UMLVisualizerEditor extends EditorPart {

	private Diagram diagram;
	private List editParts = new ArrayList();
	private ListViewer viewer;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		try {
			InputStream in = ((IURIEditorInput) input).getURI().toURL().openStream();
			try {
				load(new BufferedReader(new InputStreamReader(in, "UTF-8")));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new PartInitException("Cannot open the diagram " + input.getName(), e);
		}
	}

	private void load(BufferedReader reader) throws Exception {
		Model model = UMLFactory.eINSTANCE.createModel();
		diagram = NotationFactory.eINSTANCE.createDiagram();
		diagram.setElement(model);
		Map nodes = new HashMap();
		for (String line; (line = reader.readLine()) != null;) {
			line = line.trim();
			if (line.startsWith("type=")) {
				diagram.setType(line.substring(5));
				continue;
			}
			String[] words = line.split("\\s+", 2);
			EClass eClass = metaclass(words[0]);
			if (eClass == null || words.length < 2)
				continue;
			View view;
			if (eClass == UMLPackage.Literals.ASSOCIATION) {
				String[] ends = words[1].split("\\s+");
				Node source = (Node) nodes.get(ends[0]);
				Node target = (Node) nodes.get(ends[1]);
				Association association = (Association) model.createPackagedElement(null, eClass);
				association.createOwnedEnd(null, (Type) target.getElement())
						.setAggregation(AggregationKind.get(ends.length > 2 ? ends[2] : "none"));
				association.createOwnedEnd(null, (Type) source.getElement());
				Edge edge = NotationFactory.eINSTANCE.createEdge();
				edge.setSource(source);
				edge.setTarget(target);
				diagram.insertEdge(edge);
				edge.setElement(association);
				view = edge;
			} else {
				Node node = NotationFactory.eINSTANCE.createNode();
				node.setElement(model.createOwnedType(words[1], eClass));
				diagram.insertChild(node);
				nodes.put(words[1], node);
				view = node;
			}
			view.setType(eClass.getName());
			editParts.add(new UMLElementEditPart(view, line));
		}
	}

	/** The UML metaclass of the given name, in any case, or null. */
	private static EClass metaclass(String name) {
		for (Iterator i = UMLPackage.eINSTANCE.getEClassifiers().iterator(); i.hasNext();) {
			EClassifier classifier = (EClassifier) i.next();
			if (classifier instanceof EClass && classifier.getName().equalsIgnoreCase(name))
				return (EClass) classifier;
		}
		return null;
	}

	public Diagram getDiagram() {
		return diagram;
	}

	public void createPartControl(Composite parent) {
		viewer = new ListViewer(parent, SWT.MULTI | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(editParts);
		getSite().setSelectionProvider(viewer);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
