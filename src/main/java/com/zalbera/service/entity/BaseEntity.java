/*
 * Gives serializable entities a deep copy: the object is written to an in-memory byte array with
 * Java serialization and read back as a new, independent object graph, and clone hands out that
 * copy.
 */
package com.zalbera.service.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class BaseEntity<T> implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Returns the serialized copy rather than Object's shallow field copy, so no
		// CloneNotSupportedException is raised here.
		return copyEntity();
	}
	
	/**
	 * Returns null when writing or reading fails, because both checked exceptions are printed and
	 * swallowed; every object reachable from this one must be Serializable to be copied.
	 */
	@SuppressWarnings("unchecked")
	public T copyEntity()
	{
		ObjectOutputStream o = null;
		ByteArrayOutputStream bo = null;
		ObjectInputStream oi = null;
		ByteArrayInputStream bi = null;
		Object obj = null;
		try
		{
			// 写入字节流
			bo = new ByteArrayOutputStream();
			o = new ObjectOutputStream(bo);
			o.writeObject(this);
			// 分配内存，写入原始对象，生成新对象
			// 分配内存
			bi = new ByteArrayInputStream(bo.toByteArray());
			oi = new ObjectInputStream(bi);
			// 获取新对象
			obj = oi.readObject();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (bo != null)
			{
				try
				{
					bo.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (o != null)
			{
				try
				{
					o.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return (T) obj;
	}
}
