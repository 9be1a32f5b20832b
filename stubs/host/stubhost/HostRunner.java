/*
 * The Robolectric runner of the start and of the tests: it starts the server stand-in before
 * Robolectric creates the app (whose BaseApiClient reads the base-URL setting once), and keeps the
 * stand-in outside Robolectric's sandbox, so one server serves every test of the JVM and tests
 * can read its store (Gson, the store's row type, is shared with the app for that); each test
 * starts from the seeded store. Like a device it names its VM
 * Dalvik, which libraries read to pick their Android behaviour (Retrofit hands its callbacks to
 * the main thread).
 */
package stubhost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        System.setProperty("java.vm.name", "Dalvik");
        Server.ensureStarted();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Server.reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("com.google.gson")
                .doNotAcquireClass(Server.class.getName())
                .build();
    }
}
