// Stand-in for the Cling UPnP library: the base of a RegistryListener; its one subclass here
// handles every event itself.
package org.fourthline.cling.registry;

public abstract class DefaultRegistryListener implements RegistryListener {
}
