/*
 * Saves one object to an app-private file with Java serialization and reads it back. Both methods
 * only log or print failures, so a failed write is silent and a failed read returns null.
 */
package com.renrolix.games.startraders;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalPersistence {

	/**
	 * The object must be Serializable, or writeObject throws NotSerializableException, which is an
	 * IOException and is only printed; MODE_PRIVATE replaces any earlier contents of the file.
	 */
	public static void writeObjectToFile(Context context, Object object, String filename) {
		
		GameLogger.PerformLog("writeObjectToFile");
		
	    ObjectOutputStream objectOut = null;
	    try {
	        FileOutputStream fileOut = context.openFileOutput(filename, Context.MODE_PRIVATE); 
	        objectOut = new ObjectOutputStream(fileOut);
	        objectOut.writeObject(object);
	        fileOut.getFD().sync();
	    } 
	    catch (IOException e) {
	        e.printStackTrace();
	    } 
	    finally {
	        if (objectOut != null) {
	            try {
					objectOut.close();
				} catch (IOException e) {
					//do nothing
				}
	        }
	    }
	}
	
	public static Object readObjectFromFile(Context context, String filename) {
		
		GameLogger.PerformLog("readObjectFromFile");
		
	    ObjectInputStream objectIn = null;
	    FileInputStream fileIn = null;
	    Object object = null;
	    try {
	    	
	    	// A missing file is the normal case before the first save and yields null.
	    	fileIn = context.getApplicationContext().openFileInput(filename);
	        objectIn = new ObjectInputStream(fileIn);
	        object = objectIn.readObject();
	    } 
	    catch (FileNotFoundException e) {
	        //do nothing - nothing has been saved yet
	    } 
	    catch (IOException e) {
	        e.printStackTrace();
	    } 
	    catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } 
	    finally {
	        // Closing objectIn also closes the file stream under it; the else branch covers an
	        // ObjectInputStream constructor that failed on an empty or corrupt file, which leaves
	        // only fileIn open.
	        if (objectIn != null) {
	            try {
					objectIn.close();
				} catch (IOException e) {
					//do nothing
				}
	        } else if (fileIn != null) {
	            try {
					fileIn.close();
				} catch (IOException e) {
					//do nothing
				}
	        }
	    }
	    // Callers must cast the result and handle null, which comes back for a missing file, a
	    // read error or an unknown class.
	    return object;
	}

}
