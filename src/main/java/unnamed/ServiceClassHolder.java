/*
 * Static registry for two service classes, InterfaceService and the Easemob service. Each must be
 * set before its getter is read.
 */
package unnamed;

/**
 * 存储服务类
 */
public class ServiceClassHolder {

    /**
     * InterfaceService 类
     */
    private static Class interfaceServiceClass;

    /**
     * Easemob 服务类
     */
    private static Class easemobServiceClass;

    public static Class getInterfaceServiceClass() {
        // An unset class throws RuntimeException rather than returning null, so a missed setup
        // fails at the first read.
        if (interfaceServiceClass == null) {
            throw new RuntimeException("InterfaceService 为空， 请检查代码在Application中设置");
        }
        return interfaceServiceClass;
    }

    /**
     * The argument is stored unchecked, so passing null makes the next get throw.
     */
    public static void setInterfaceServiceClass(Class interfaceServiceClass) {
        ServiceClassHolder.interfaceServiceClass = interfaceServiceClass;
    }

    public static Class getEasemobServiceClass() {
        if(easemobServiceClass == null) {
            throw new RuntimeException("easemobServiceClazz 为空， 请检查代码在Application中设置");
        }
        return easemobServiceClass;
    }

    public static void setEasemobServiceClass(Class easemobServiceClass) {
        ServiceClassHolder.easemobServiceClass = easemobServiceClass;
    }
}
