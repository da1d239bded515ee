/*
 * Turns an object into bytes with Java serialization and back, using in-memory streams. Each
 * method returns null on failure after printing or logging the error. Failures include an
 * IOException, which covers a non-serializable object, an unknown class when reading, or a null
 * input array.
 */
package com.talsanor.dianyixia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {

	public static byte[] serializeObject(Object object) {
		byte[] serialize = null;
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// Flushing pushes buffered object data into baos before toByteArray copies it.
			oos.flush();
			serialize = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			if (baos!=null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return serialize;
	}

	public static Object deserializeObject(byte[] serialize) {
		Object object = null;
		try {
			// A null array throws NullPointerException here, which is caught below.
			ByteArrayInputStream sais = new ByteArrayInputStream(serialize);
			ObjectInputStream ois = new ObjectInputStream(sais);
			object = ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}catch (NullPointerException e) { 
			Logs.i("SerializeUtils-Handle-E", "Serialize object is null");
		}
		return object;
	}

}
