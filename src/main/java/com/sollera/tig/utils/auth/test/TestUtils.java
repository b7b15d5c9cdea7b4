/*
 * Invokes a named method on an object by reflection, even a private one, so tests can call
 * internals directly.
 */
package com.sollera.tig.utils.auth.test;

import com.sollera.tig.utils.auth.core.Log;

import java.lang.reflect.Method;

public class TestUtils {

	public static Object callPrivateMethod(Object targetClazz, String methodName, 
            Class<?>[] argTypes, Object[] argValues) {
		Object retVal = null;
        try {
        	System.out.println("In TestUtils.callPrivateMethod...");
			// getDeclaredMethod searches only the object's exact runtime class, so inherited
			// methods are not found.
			Method method = targetClazz.getClass().getDeclaredMethod(methodName, argTypes); 
			method.setAccessible(true);
			retVal = method.invoke(targetClazz, argValues);
		} catch (NoSuchMethodException nsme) {
            Log.error("TE-100: Error invoking method [" + targetClazz.getClass().getName() + "." + methodName +
                    " using arguments: (" + argTypes + ")");
		} catch (Exception e) {
            e.printStackTrace();
            Log.error("TE-105: Error invoking method [" + targetClazz.getClass().getName() + "." + methodName +
                    " using arguments: (" + argTypes + ")");
		} 
		// The result is null on any caught failure, and also when the invoked method returns void.
		return retVal;
    }
	

}
