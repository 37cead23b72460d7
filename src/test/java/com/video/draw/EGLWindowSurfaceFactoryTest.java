/*
 * Checks that EGLWindowSurfaceFactory keeps calling eglCreateWindowSurface through null results
 * and thrown exceptions until a surface comes back, and that destroySurface hands that same
 * surface back to the EGL. RetryingEgl logs every create and destroy in order, and the size of
 * that log decides what the next create does. A second test makes create fail forever and checks
 * that the factory stops and returns null.
 */
package com.video.draw;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;

public class EGLWindowSurfaceFactoryTest {
	/** The renderer's EGL, a stand-in: it fails twice (null, then an exception), then gives a surface. */
	static class RetryingEgl implements EGL10 {
		/**
		 * Ordered log of create and destroy calls; its size also decides the outcome of each
		 * create.
		 */
		final List<String> calls = new ArrayList<String>();
		final EGLSurface surface = new EGLSurface() {
		};

		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) {
			calls.add("create");
			// The second call throws; the first returns null because the size is 1, below 3. The
			// third and any later call return the surface.
			if (calls.size() == 2)
				throw new IllegalStateException("busy");
			return calls.size() < 3 ? null : surface;
		}

		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) {
			// "destroy?" marks a destroy of any other surface, so the expected log proves the
			// returned surface was the one destroyed.
			calls.add(s == surface ? "destroy" : "destroy?");
			return true;
		}

		/**
		 * The remaining EGL10 methods do nothing and return false or null, and they never touch
		 * the log.
		 */
		public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int n, int[] m) { return false; }
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] m) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int r) { return null; }
		public EGLDisplay eglGetDisplay(Object d) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int n) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglWaitNative(int e, Object b) { return false; }
	}

	@Test
	public void retriesUntilTheEglGivesASurfaceThenDestroysIt() {
		RetryingEgl egl = new RetryingEgl();
		EGLWindowSurfaceFactory factory = new EGLWindowSurfaceFactory();
		// Null display and config are enough because RetryingEgl ignores them.
		EGLSurface got = factory.createWindowSurface(egl, null, null, new Object());
		assertSame(egl.surface, got);
		factory.destroySurface(egl, null, got);
		// Exactly three creates show that the exception was caught and retried, and that no create
		// happens after success.
		assertEquals(List.of("create", "create", "create", "destroy"), egl.calls);
	}

	/**
	 * The timeout turns a retry loop that never ends into a failure instead of a hung build.
	 */
	@Test(timeout = 10000)
	public void givesUpWithNullWhenTheEglNeverGivesASurface() {
		// This override never throws and always returns null, so every attempt fails.
		RetryingEgl egl = new RetryingEgl() {
			public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) {
				calls.add("create");
				return null;
			}
		};
		assertNull(new EGLWindowSurfaceFactory().createWindowSurface(egl, null, null, new Object()));
		// Only "more than one" is checked, so the number of retries before giving up can change
		// without breaking this test.
		assertTrue(egl.calls.size() > 1);
	}
}
