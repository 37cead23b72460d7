/*
 * Gives GLSurfaceView window surfaces that request back-buffer rendering. Surface creation is
 * retried after an exception or a null result, with a 10 ms pause between attempts. Surfaces are
 * destroyed directly through EGL.
 */
package com.video.draw;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
	// 100 attempts 10 ms apart: about a second before giving up with null
	private static final int MAX_ATTEMPTS = 100;
    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
            EGLConfig config, Object nativeWindow) {
        EGLSurface result = null;
        // Key-value pairs ending with EGL_NONE; the EGL14 constants are passed to the EGL10 call.
        int[] attrib_list = {
        	    EGL14.EGL_RENDER_BUFFER, EGL14.EGL_BACK_BUFFER,
        	    EGL14.EGL_NONE
        	};
        // retry until a surface is created or MAX_ATTEMPTS fail; GLSurfaceView treats null as a failure
        for (int attempt = 0; result == null && attempt < MAX_ATTEMPTS; attempt++) {
	        // Exceptions are swallowed, so a throwing attempt counts the same as a null result.
	        try {
	            result = egl.eglCreateWindowSurface(display, config, nativeWindow,
	            		attrib_list);
	        } catch (Throwable t) {
	        }
	        if(result == null){
	            try {
					// The pause happens only after a failure, and an interrupt is ignored so the
					// loop continues.
					Thread.sleep(10);
				} catch (InterruptedException e) {} 
	        }
        }
        return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display,
            EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }

}
