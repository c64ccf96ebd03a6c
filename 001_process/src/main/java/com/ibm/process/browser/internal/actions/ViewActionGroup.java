package com.ibm.process.browser.internal.actions;

import com.ibm.process.browser.ProcessBrowser;
import com.ibm.process.browser.internal.ProcessTreeExplorer;
import com.ibm.process.browser.internal.TreeParent;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.actions.ActionGroup;

/**
 * This action group class is responsible for adding popup menu actions for
 * views in the navigation pane.
 */
public class ViewActionGroup
    extends ActionGroup {
    private TreeViewer viewer;

    /**
     * Context menu actions.
     */
    private Properties propertiesAction = null;
    private MoveNodeUp moveUpAction = null;
    private MoveNodeDown moveDownAction = null;
    private InsertNewNode insertNewAction = null;
    private DeleteNode deleteNodeAction = null;
    private CutNode cutNodeAction = null;
    private PasteNode pasteNodeAction = null;

    /**
     * References to Process Browser parent class
     */
    private ProcessBrowser processBrowser = null;

    /**
     * References to ProcessTreeExplorer class
     */
    private ProcessTreeExplorer rupTreeExplorer = null;

    /**
     * The selected tree node.
     */
    private TreeParent treeNode = null;

    private Item item = null;

    /**
     * Creates a new <code>ViewActionGroup</code>.
     * 
     * @param processBrowser the Process Browser class
     * @param viewer the tree viewer the context menu belongs to
     */
    public ViewActionGroup(ProcessBrowser processBrowser, TreeViewer viewer) {
        this.processBrowser = processBrowser;
        this.viewer = viewer;
        rupTreeExplorer = processBrowser.getNavigationView()
                .getRUPTreeExplorer();
    } // end constructor

    public TreeViewer getTreeViewer() {
        return viewer;
    }

    /**
     * Each action captures treeNode and item when it is built, so all actions are rebuilt for
     * every menu.
     */
    protected void makeMyActions() {
        propertiesAction =
            new Properties(viewer.getControl().getShell(), processBrowser,
                    treeNode, item);
        moveUpAction =
            new MoveNodeUp(viewer.getControl().getShell(), processBrowser,
                    treeNode, item);
        moveDownAction =
            new MoveNodeDown(viewer.getControl().getShell(), processBrowser,
                    treeNode, item);
        insertNewAction =
            new InsertNewNode(viewer.getControl().getShell(), processBrowser,
                    treeNode, item, InsertNewNode.contextMenu);
        // Unlike the others, DeleteNode takes the viewer instead of a shell.
        deleteNodeAction =
            new DeleteNode(viewer, processBrowser, treeNode, item);
        cutNodeAction =
            new CutNode(viewer.getControl().getShell(), processBrowser,
                    treeNode);
        pasteNodeAction =
            new PasteNode(viewer.getControl().getShell(), processBrowser,
                    treeNode);
    } // end method

    /**
     * Fills the context menu with the actions for the given node.
     */
    public void fillContextMenu(IMenuManager menu, TreeParent node, Item item) {
        // These fields must be set before makeMyActions, which passes them to every action.
        treeNode = node;
        this.item = item;
        makeMyActions();

        menu.add(propertiesAction);
        menu.add(new Separator());
        menu.add(moveUpAction);
        menu.add(moveDownAction);
        menu.add(new Separator());
        menu.add(insertNewAction);
        menu.add(deleteNodeAction);
        menu.add(new Separator());
        menu.add(cutNodeAction);
        menu.add(pasteNodeAction);

        // no node selected: disable the node actions.
        if (node == null) {
            // With no node, every node action is disabled. Paste depends only on the clipboard.
            propertiesAction.setEnabled(false);
            moveUpAction.setEnabled(false);
            moveDownAction.setEnabled(false);
            insertNewAction.setEnabled(false);
            deleteNodeAction.setEnabled(false);
            cutNodeAction.setEnabled(false);
        } else {
            // A non-null node is assumed to have a TreeParent as its parent.
            TreeParent parent = (TreeParent) node.getParent();
            int index = parent.getChildIndex(node);
            // For 3 children, index 0 disables Up and index 2 disables Down. With a single child,
            // index 0 equals lastIndex 0, so both are disabled.
            if (index == 0)
                moveUpAction.setEnabled(false);
            int lastIndex = parent.getChildCount() - 1;
            if (index == lastIndex)
                moveDownAction.setEnabled(false);
        }

        // Paste is enabled whenever the clipboard is set, even if no node is selected.
        if (rupTreeExplorer.clipBoardSet)
            pasteNodeAction.setEnabled(true);
        else
            pasteNodeAction.setEnabled(false);
    } // end fillContextMenu

    // No default action.
    public void runDefaultAction(IStructuredSelection selection) {
    } // end runDefaultAction

    // Key presses are not handled.
    public void handleKeyPressed(KeyEvent event) {
    }

}
