// Stand-in for the GPU's renderer: a GL10 that takes every call and draws nothing. It hands out
// fresh texture names from glGenTextures, keeps the set of textures that are alive, and counts
// the shapes drawn.
package com.lormelix.junglejewels;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class renderer implements InvocationHandler
{
	final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
	final Set<Integer> textures = new HashSet<Integer>();
	int draws;
	private int nextName = 1;

	public Object invoke(Object proxy, Method m, Object[] args)
	{
		String name = m.getName();
		if (name.equals("glDrawArrays"))
			draws++;
		if (name.equals("glGenTextures") || name.equals("glDeleteTextures"))
		{
			int n = (Integer)args[0];
			for (int i = 0; i < n; i++)
			{
				int offset = args.length > 2 ? (Integer)args[2] : 0;
				boolean isArray = args[1] instanceof int[];
				if (name.equals("glGenTextures"))
				{
					int t = nextName++;
					textures.add(t);
					if (isArray)
						((int[])args[1])[offset + i] = t;
					else
						((IntBuffer)args[1]).put(((IntBuffer)args[1]).position() + i, t);
				}
				else
					textures.remove(isArray ? ((int[])args[1])[offset + i] : ((IntBuffer)args[1]).get(((IntBuffer)args[1]).position() + i));
			}
		}
		Class<?> r = m.getReturnType();
		if (r == int.class)
			return 0;
		if (r == boolean.class)
			return false;
		if (m.getDeclaringClass() == Object.class)
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "GL10 stand-in";
		// glGetString gives null here, where a real GL10 returns the named string.
		return null;
	}
}
