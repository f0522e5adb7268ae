/*
 * Runnable run from the delete dialog. It finds the stored NETWORK_i slot whose name equals the
 * entry's name, then removes the entry from the adapter. It deletes every per-module key for that
 * slot, deletes the slot's count and name keys, and lowers NETWORK_ASSOCIATED by one.
 */
package com.norvabex.stucchi.homepage.activity;

class NetworkDeleteTask implements Runnable
{
	final NetworkDeleteClickListener owner;
	private final NetworkListEntry entry;

	NetworkDeleteTask(NetworkDeleteClickListener outstack, NetworkListEntry prmEntry)
	{
		this.owner = outstack;
		this.entry = prmEntry;
	}

	@Override
	public void run()
	{

		// Nothing is removed when the associated count is zero or negative.
		byte associatedNetworks = (byte) owner.adapter.activity.appController.getInt2("NETWORK_ASSOCIATED");

		if (associatedNetworks > 0)
		{

			// Slots 0 to 49 are searched in order; only the first slot with a matching name is
			// deleted, because the method returns there.
			for (byte i = 0; i < 50; i++)
			{

				String networkName = owner.adapter.activity.appController.getString2("NETWORK_" + i);

				if (networkName.equals(entry.getName()))
				{

					owner.adapter.remove(this.entry);
					owner.adapter.notifyDataSetChanged();

					int moduleNumber = owner.adapter.activity.appController.getInt2("NETWORK_MAC_CNT_" + i);

					// NETWORK_MAC_CNT_i gives the number of modules; with 3 the keys for m = 0, 1
					// and 2 are removed for each of the four prefixes.
					for (byte m = 0; m < moduleNumber; m++)
					{

						owner.adapter.activity.appController.removeKey("NETWORK_LIST_MAC_" + i + "_" + m);
						owner.adapter.activity.appController.removeKey("NETWORK_NAME_ADDR_" + i + "_" + m);
						owner.adapter.activity.appController.removeKey("NETWORK_APP_VER_" + i + "_" + m);
						owner.adapter.activity.appController.removeKey("NETWORK_FW_VER_" + i + "_" + m);

					}

					owner.adapter.activity.appController.removeKey("NETWORK_MAC_CNT_" + i);
					owner.adapter.activity.appController.removeKey("NETWORK_" + i);

					// The count is lowered only after a match, so a name found in no slot leaves
					// NETWORK_ASSOCIATED unchanged.
					owner.adapter.decrementAssociatedCount();

					return;

				}

			}
		}
	}
}
