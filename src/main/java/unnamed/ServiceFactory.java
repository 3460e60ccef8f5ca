/*
 * Creates a ServiceHandle from an object and gives the class of the service.
 */
package unnamed;

public interface ServiceFactory {
    ServiceHandle create(Object obj);

    Class getServiceClass();
}
