package fireworks.lwp.spring;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
