// Stand-in for the editor input of the GMF diagram UI (not served by any registry): an editor
// input that holds a notation diagram.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.ui.IEditorInput;

public interface IDiagramEditorInput extends IEditorInput {

	Diagram getDiagram();
}
