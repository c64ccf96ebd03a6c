package com.ibm.process.context.rad;

import com.ibm.process.context.IProcessContext;
import com.ibm.process.context.IProcessContextProvider;
import com.ibm.process.context.ProcessContext;
import com.ibm.xtools.umlviz.ui.internal.editors.UMLVisualizerEditor;

import java.util.Iterator;
import java.util.Locale;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditorInput;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.EdgeImpl;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

/**
 * Process context provider for RAD. This class resolves editor and perspective contexts
 * based on a naming convention for the context keys.
 * 
 *
 */
public class RADProcessContextProvider implements IProcessContextProvider {
	private final static String DIAGRAM_SUFFIX = ".diagram"; 

	/* (non-Javadoc)
	 * @see com.ibm.process.context.IProcessContextProvider#init()
	 */
	public void init() {
		// Nothing to do
	}

	/* (non-Javadoc)
	 * @see com.ibm.process.context.IProcessContextProvider#getProcessContext(java.lang.String)
	 */
	public IProcessContext getProcessContext(String perspectiveId) {
		// The perspectiveId is ignored, so every perspective resolves to the same
		// "perspective.java" context.
		return RADProcessContextBundle.getContext("perspective.java"); 
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.process.context.IProcessContextProvider#getProcessContext(org.eclipse.ui.IWorkbenchPart)
	 */
	public IProcessContext getProcessContext(IWorkbenchPart part) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.process.context.IProcessContextProvider#getProcessContext(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public IProcessContext getProcessContext(IWorkbenchPart part, ISelection selection) {
		IProcessContext context = null;
		if (part instanceof IEditorPart && selection instanceof StructuredSelection) {
			// The diagram type is already lowercased, so a "Class" diagram gives the key prefix
			// "class.diagram".
			String diagramName = getDiagramTypeName((IEditorPart)part) + DIAGRAM_SUFFIX;
			// Collect the contexts for all the selected elements, merging their search queries
			// into the first context found.
			ProcessContext tempContext = null;
			StructuredSelection structuredSelection = (StructuredSelection) selection;
			Iterator iterator = structuredSelection.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				if (object != null) {
					// Any exception from one element, including a failed cast of a non-View model,
					// skips only that element and keeps the contexts already merged.
					try {
						ProcessContext selectedContext = getProcessContext(diagramName, object);
						if (selectedContext != null) {
							if (tempContext == null) {
								// Create a clone of the function's context object because we don't
								// want the return value to change.
								tempContext = (ProcessContext) selectedContext.clone();
							} else {
								// If there are multiple context objects, add any search queries to
								// the context chosen above.
								tempContext.addSearchQuery(selectedContext.getSearchQuery());
							}
						}
					} catch (Exception e) {
						// Skip elements whose context cannot be resolved
					}
				}
			}
			if (tempContext != null && tempContext.getSearchQuery() == null) {
				// Without a search query, fall back to the default context for the diagram type.
				tempContext = null;
			}
			if (tempContext != null) {
				context = tempContext;			
			} else {
				// Resolve the default editor context.
				context = RADProcessContextBundle.getContext(diagramName);
			}
		}
		return context;
	}
	
	/**
	 * Resolve the context corresponding to a selection in the specified diagram.
	 * @param diagramName The name of the diagram type.
	 * @param object The GMF EditPart object.
	 * @return The corresponding process context.
	 */
	protected ProcessContext getProcessContext(String diagramName, Object object) {
		ProcessContext context = null;
		String eClassName = null;
		if (object instanceof EditPart) {
			// Only NodeImpl and EdgeImpl views yield a name. Any other view gives a null context.
			View view = (View) ((EditPart) object).getModel();
			if (view instanceof NodeImpl) {
				NodeImpl node = (NodeImpl) view;
				EClass eClass = node.getElement().eClass();
				if (eClass != null) {
					eClassName = eClass.getName();
				}
			} else if (view instanceof EdgeImpl) {
				// For associations, look at the aggregation type to be
				// able to provide a context specific to aggregation or
				// composition.
				EdgeImpl edge = (EdgeImpl) view;						
				EObject eObject = edge.getElement();
				EClass eClass = eObject.eClass();
				if (eObject instanceof Association) {
					Association association = (Association) eObject;
					AggregationKind aggregationKind = AggregationKind.NONE_LITERAL;
					Iterator iterator = association.getMemberEnds().iterator();
					// The scan stops at the first member end whose aggregation is not NONE, so
					// member-end order decides the result when both ends aggregate.
					while (iterator.hasNext() && aggregationKind == AggregationKind.NONE_LITERAL) {
						Property property = (Property) iterator.next();
						aggregationKind = property.getAggregation();
					}
					// COMPOSITE maps to "composition" and SHARED to "aggregation". NONE leaves the
					// name null, so the edge falls back to its EClass name below.
					switch (aggregationKind.getValue()) {
					case AggregationKind.COMPOSITE:
						eClassName = "composition"; 
						break;
					case AggregationKind.SHARED:
						eClassName = "aggregation"; 
						break;
					case AggregationKind.NONE:
					default:
						break;
					}
				}
				if (eClassName == null && eClass != null) {
					eClassName = eClass.getName();
				}
			}
		}
		if (eClassName != null) {
			// Bundle keys are lowercase, whatever the default locale. For example, "class.diagram"
			// with EClass "Class" looks up "class.diagram.class" and then "class".
			eClassName = eClassName.toLowerCase(Locale.ENGLISH);
			String editorKey = diagramName + '.' + eClassName;
			// The diagram-specific key is tried first, and the bare element name is used only when
			// it has no entry.
			context = (ProcessContext) RADProcessContextBundle.getContext(editorKey);
			if (context == null) {
				context = (ProcessContext) RADProcessContextBundle.getContext(eClassName);
			}
		}
		return context;
	}
	
	/**
	 * Get the name of the diagram type.
	 * @param editor The editor the user is currently working in.
	 * @return The name of the diagram type.
	 */
	protected String getDiagramTypeName(IEditorPart editor) {
		// "class" is returned when there is no input, no diagram, a null type, or any exception
		// while reading the diagram.
		String diagramType = "class"; 
		IEditorInput editorInput = editor.getEditorInput();
		if (editorInput != null) {
			try {
				Diagram diagram = null;
				// For a UMLVisualizerEditor, the editor's own diagram is used rather than one
				// taken from its input.
				if (editor instanceof UMLVisualizerEditor) {
					diagram = ((UMLVisualizerEditor) editor).getDiagram();
				} else if (editorInput instanceof IDiagramEditorInput) {
					diagram = ((IDiagramEditorInput) editorInput).getDiagram();
				}
				if (diagram != null) {
					diagramType = diagram.getType();
					if (diagramType == null) {
						diagramType = "class"; 
					} else {
						diagramType = diagramType.toLowerCase(Locale.ENGLISH);
					}
				}
			} catch (Exception e) {
				// Use the default if anything goes wrong...
			}
		}
		return diagramType;
	}

}
