/*
 * Runs on the UI thread, posted by ModuleUpdateTask2 with the device count and last reported
 * address. It finds the device whose address equals that address, then the NetworkItem whose
 * network id matches. For a module in state 0 it stores the value from getDeviceRssi as the module
 * string and shows the update icon when that differs from NetworkControlActivity.bootVersion. A
 * module not yet fully opaque gets a connection scheduled and its alpha set to 1.0.
 */
package com.norvabex.stucchi.homepage.activity;

class ModuleIconUpdater implements Runnable
{
	private final int moduleCount;
	private final String moduleName;
	final ModuleUpdateTask2 owner;

	ModuleIconUpdater(ModuleUpdateTask2 instack, int prmModuleCount, String prmModuleName)
	{
		
		this.owner = instack;
		this.moduleCount = prmModuleCount;
		this.moduleName = prmModuleName;
	}

	@Override
	public void run()
	{

		for (byte p = 0; p < NetworkControlActivity.moduleCount; p++)
		{

			for (byte i = 0; i < moduleCount; i++)
			{

				// The first device whose address matches ends the whole method through the return
				// below, even when no module id matches.
				if (NetworkControlActivity.bluetoothManager.getDeviceAddress(i).equals(moduleName))
				{

					for (byte m = 0; m < NetworkControlActivity.modules.size(); m++)
					{
						String currentId = NetworkControlActivity.modules.get(m).getNetworkId().toString();
						
						if (currentId.equals(moduleName))
						{
							// The update icon is shown only when the reported string differs from
							// the shared bootVersion; an equal value leaves the icon alone.
							if (NetworkControlActivity.modules.get(m).getState() == 0)
							{
								String bootVersion = NetworkControlActivity.bluetoothManager.getDeviceRssi(i);

								NetworkControlActivity.modules.get(m).setModule(bootVersion);

								if (!bootVersion.equals(NetworkControlActivity.bootVersion))
								{
									NetworkControlActivity.modules.get(m).showIcon("@drawable/network_control_icon_module_update", false);
								}
							}
							
							// Alpha is set to 1.0 right after scheduling, so a second event for
							// the same module does not schedule the connection again.
							if (NetworkControlActivity.modules.get(m).getAlpha() != 1)
							{
								NetworkControlActivity.appManager.scheduleConnection(currentId, 500, NetworkControlActivity.bluetoothManager, NetworkControlActivity.networkName, false, NetworkControlActivity.modules.get(m).getState());

								NetworkControlActivity.modules.get(m).setAlpha2(1.0);
								
							}

						}

					}

					return;
				}
			}
		}
	}
}
