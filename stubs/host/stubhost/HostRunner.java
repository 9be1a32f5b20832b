/*
 * The Robolectric runner of the start and of the tests: it starts the server stand-in before
 * Robolectric creates the app (whose BaseApiClient reads the base-URL setting once), and keeps the
 * stand-in outside Robolectric's sandbox, so one server serves every test of the JVM and tests
 * can read its store (Gson, the store's row type, is shared with the app for that); each test
 * starts from the seeded store, and the app is closed when it
 * ends. As a device starts a new process for the next start of the app, the app's classes then
 * begin again from their static initializers. Like a device it names its VM Dalvik, which
 * libraries read to pick their Android behaviour (Retrofit hands its callbacks to the main thread).
 */
package stubhost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.ClassHandler;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.ShadowMap;
import org.robolectric.pluginapi.MethodHandleDecorator;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HostRunner extends RobolectricTestRunner {

    private static final String APP = "com.telletra.dki.";

    /** The app's classes in the order they were first initialized. */
    private static final List<Class<?>> initialized = Collections.synchronizedList(new ArrayList<>());

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        System.setProperty("java.vm.name", "Dalvik");
        // A spinner tells its listener of a selection as on a device: at its next layout, and
        // only when the selection changed (Robolectric's default tells it at once, every time).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Server.ensureStarted();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Server.reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** When the test ends, the user leaves the app (Driver.endOfTest, in the test's sandbox). */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Driver.class.getName()).getMethod("endOfTest").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        restartAppClasses(bootstrappedMethod.getDeclaringClass().getClassLoader());
        super.afterTest(method, bootstrappedMethod);
    }

    /** The static state of a new process: each app class's statics cleared, then its initializer run again. */
    private static void restartAppClasses(ClassLoader loader) {
        List<Class<?>> classes;
        synchronized (initialized) {
            classes = new ArrayList<>(initialized);
        }
        for (Class<?> c : classes) {
            if (c.getClassLoader() != loader || c.isEnum() || c.isInterface()) {
                continue;
            }
            try {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getName().startsWith("__robo")) {
                        f.setAccessible(true);
                        f.set(null, f.getType() == boolean.class ? (Object) false
                                : f.getType() == char.class ? (Object) (char) 0
                                : f.getType().isPrimitive() ? MethodHandles.zero(f.getType()).invoke() : null);
                    }
                }
                Method init = c.getDeclaredMethod("__staticInitializer__");
                init.setAccessible(true);
                init.invoke(null);
            } catch (NoSuchMethodException e) {
                // no static initializer: cleared is how it starts
            } catch (Throwable e) {
                System.out.println("[host] static state of " + c.getName() + " not restarted: " + e);
            }
        }
    }

    @Override
    protected ClassHandler createClassHandler(ShadowMap shadowMap, Sandbox sandbox, List<MethodHandleDecorator> decorators) {
        ClassHandler handler = super.createClassHandler(shadowMap, sandbox, decorators);
        return new ClassHandler() {
            @Override
            public void classInitializing(Class<?> clazz) {
                if (clazz.getName().startsWith(APP)) {
                    initialized.add(clazz);
                }
                handler.classInitializing(clazz);
            }

            @Override
            public MethodHandle getShadowCreator(Class<?> theClass) {
                return handler.getShadowCreator(theClass);
            }

            @Override
            public MethodHandle findShadowMethodHandle(Class<?> theClass, String name, MethodType type, boolean isStatic,
                                                       boolean isNative) throws IllegalAccessException {
                return handler.findShadowMethodHandle(theClass, name, type, isStatic, isNative);
            }

            @Override
            public Object intercept(String signature, Object instance, Object[] params, Class<?> theClass) throws Throwable {
                return handler.intercept(signature, instance, params, theClass);
            }

            @Override
            public <T extends Throwable> T stripStackTrace(T throwable) {
                return handler.stripStackTrace(throwable);
            }
        };
    }

    /** The host's own shadows besides a test's: the PDF renderer's stand-in (ShadowPdfRenderer). */
    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        List<Class<?>> shadows = new ArrayList<>(Arrays.asList(super.getExtraShadows(method)));
        Collections.addAll(shadows, ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class);
        return shadows.toArray(new Class<?>[0]);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("com.google.gson")
                .doNotAcquireClass(Server.class.getName())
                .addInstrumentedPackage(APP)
                // WorkManager reads the device's clock, as the looper does: its delayed and
                // periodic work falls due when the host's clock passes its time
                .addInstrumentedPackage("androidx.work.")
                .build();
    }
}
