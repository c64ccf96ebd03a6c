package com.ibm.process.browser.internal.dnd;

import com.ibm.process.browser.internal.NavigatorResources;
import com.ibm.process.browser.internal.TreeObject;
import com.ibm.process.browser.internal.TreeParent;
import com.ibm.process.internal.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Tree Node Transfer - Transfers nodes in a Library view tree from one location in the
 * view tree to a different location when requested.
 * Implemented as a singleton. 
 */
public class TreeNodeTransfer extends ByteArrayTransfer {

/**
 * Single instance of TreeNodeTransfer.
 */
private static TreeNodeTransfer theTransfer = new TreeNodeTransfer();

private static final String TREENODETRANSFERTYPE = "TreeParent";
private static final int TREENODETYPEID = registerType(TREENODETRANSFERTYPE);

//----------------------------------------------------------------------
// Data Access
//----------------------------------------------------------------------
/** 
 * @return the only instance of this class
 */
public static TreeNodeTransfer getInstance () {
	return theTransfer;
}

/** 
 * These are all the types handled by this transfer object.
 * In this case only one type of object is supported. TreeNodeTransfer class assumes that
 * it always deals with tree nodes or derivatives thereof.
 * @return the types of data this transfer supports
 */
public String[] getTypeNames(){
	return new String[]{TREENODETRANSFERTYPE};
}

protected int[] getTypeIds() {
	return new int[] {TREENODETYPEID};
}

/** 
 * Convert java data into the native equivalent.
 * Assumes that object is an array of type TreeObject.
 * @see com.ibm.process.browser.internal.dnd.TreeNodeTransfer
 * @see org.eclipse.swt.dnd.TransferData
 */
protected void javaToNative(Object object, TransferData transferData) {
	if ((object == null) || !(object instanceof TreeObject[]))
		return;
	if (isSupportedType(transferData)) {
		TreeParent[] nodes = (TreeParent[])object;
		try {
			//write data to a byte array and then ask super to convert it
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream writeOut = new ObjectOutputStream(out);
			for (int i = 0, length = nodes.length; i < length; i++){
				Object theObject = nodes[i];
				writeOut.writeObject(theObject);
			}				
			byte[] buffer = out.toByteArray();
			writeOut.close();

			super.javaToNative(buffer, transferData);

		} catch (IOException ioe) {
			Logger.logError(NavigatorResources.ErrorLogMessage_4, ioe);
		}
	}
}

/** 
 * Convert native data into the java equivalent.
 * The only transferred data locally are a collection of nodes in the Library View
 * @see com.ibm.process.browser.internal.dnd.TreeNodeTransfer
 * @see org.eclipse.swt.dnd.TransferData
 */
protected Object nativeToJava(TransferData transferData) {

	ArrayList theList = new ArrayList();

	if (isSupportedType(transferData)) {

		byte[] buffer = (byte[])super.nativeToJava(transferData);
			if (buffer == null) return null;

			try {
				//read the serialized nodes back from the byte array
				ByteArrayInputStream in = new ByteArrayInputStream(buffer);
				ObjectInputStream readIn = new ObjectInputStream(in);
				TreeParent	treeNode;
				while (in.available() > 0) {	
					Object theObject = readIn.readObject();
					if (!(theObject instanceof TreeParent))
						return null;
					treeNode = (TreeParent)theObject;
					theList.add(treeNode);
				}
				readIn.close();
				return theList.toArray();
			} catch (IOException ioe) {
				Logger.logError(NavigatorResources.ErrorLogMessage_5 + ioe);
			} catch (ClassNotFoundException cnfe) {
				Logger.logError(NavigatorResources.ErrorLogMessage_5 + cnfe);
			}

	}

	return null;
}
}
