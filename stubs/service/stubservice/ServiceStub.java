package stubservice;

// SKELETON: to be written.
public class ServiceStub {
    public static synchronized void ensureStarted() {
    }
}
