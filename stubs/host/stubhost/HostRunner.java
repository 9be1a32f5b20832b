/*
 * The Robolectric runner of the start and of the tests: it starts the server stand-in before
 * Robolectric creates the app (whose BaseApiClient reads the base-URL setting once), and keeps the
 * stand-in outside Robolectric's sandbox, so one server serves every test of the JVM and tests
 * can read its store; each test starts from the seeded store, and the app is closed when it
 * ends. Like a device it names its VM Dalvik, which libraries read to pick their Android
 * behaviour (Retrofit hands its callbacks to the main thread).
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

    /** When the test ends, the user leaves the app (Driver.endOfTest, in the test's sandbox). */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Driver.class.getName()).getMethod("endOfTest").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(Server.class.getName())
                .build();
    }
}
