/*
 * Store whose changes all go to the single shared FsMasterStore instance.
 */
package de.lanritro.integration.server.persistentconfig.filesystem;

import de.lanritro.integration.server.persistentconfig.updatedelegation.DelegatingStore;

public class Store extends DelegatingStore {
	
	public Store() {
		super(FsMasterStore.INSTANCE);
	}

}
