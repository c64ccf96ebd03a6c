// Stand-in for the diagram edit parts of the host IDE's UML visualizer: a GEF edit part whose
// model is a GMF notation view. It draws nothing; the stand-in editor lists it by its label.
package com.ibm.xtools.umlviz.ui.internal.editors;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gmf.runtime.notation.View;

public class UMLElementEditPart extends AbstractEditPart {

	private String label;

	public UMLElementEditPart(View view, String label) {
		setModel(view);
		this.label = label;
	}

	public String toString() {
		return label;
	}

	protected void createEditPolicies() {
	}

	protected void addChildVisual(EditPart child, int index) {
	}

	protected void removeChildVisual(EditPart child) {
	}

	public DragTracker getDragTracker(Request request) {
		return null;
	}
}
