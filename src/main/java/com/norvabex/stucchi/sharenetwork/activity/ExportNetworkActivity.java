/*
 * Packs the stored settings of one lighting network into a byte stream and shows it as a sequence
 * of QR code images that the user pages through. onCreate takes the network name from the
 * launching intent. exportConfig then reads the preference store in a fixed order: the network
 * name and password, then per device its versions, lamps, virtual groups, timers and sensor
 * values, then the network's scenes. It appends everything to one list of bytes. The list is
 * compressed, cut into framed packets and drawn as bitmaps into exportPackets. refreshPageView
 * shows the bitmap at currentIndex together with an "n / total" label.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.compression.Compressor;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.PlainLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExportNetworkActivity extends Activity {

	/**
	 * Comes from the "NETWORK_NAME" intent extra. It is compared against the stored
	 * NETWORK_0..NETWORK_49 slot names and appended to scene and scene-count keys.
	 */
	private String networkName;
	private PreferencesStore configStore;
	/**
	 * One generator serves every packet; encodeToBitmap sets its content, error correction and
	 * margin again before each bitmap is drawn.
	 */
	private QrCodeGenerator imageLoader;
	/**
	 * Zero-based index of the packet shown. Unlike the other fields it is package-private, so
	 * other classes in this package can read and change it.
	 */
	int currentIndex;
	/**
	 * Holds one Bitmap per packet, in packet order. buildExportPackets replaces it with a new
	 * list.
	 */
	List exportPackets;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Portrait is fixed and FLAG_KEEP_SCREEN_ON stops the display from sleeping while this
        // window is shown, so a code stays on screen for as long as it is needed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.light_control_activity_export_network);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        Intent intent = getIntent();
        // This must be set before initExporter runs, because the export reads it through
        // getCurrentNetworkName.
        networkName = intent.getStringExtra("NETWORK_NAME");
        
        // The order matters. The store must exist before the export reads it, and exportPackets
        // must be built before setupViews calls refreshPageView.
        initConfig();
        initExporter();
        setupViews();
    }
    
    private void initExporter() {
		imageLoader = new QrCodeGenerator(this, this);
		
		// Starts on the first page. The export below then fills exportPackets.
		currentIndex = 0;
		this.exportConfig();
	}

	private void initConfig() {
    	configStore = new PreferencesStore(this);
    	// Loads defaults into the store before any key is read, so the getters below work on a
    	// ready store.
    	configStore.initDefaults();
    }
    
    private void setupViews() {
    	setupTitle();
    	setupContentImage();
    	setupBottomBar();
    	applyStatusBar();
    	this.refreshPageView();
    }
    
	private void setupTitle() {
    	ViewGroup titleView = (ViewGroup)findViewById(R.id.light_control_activity_export_network_view_title);
    	
		// Assumes the title layout holds an ImageView as child 0 and a TextView as child 1.
		ImageView titleImage = (ImageView)titleView.getChildAt(0);
		TextView titleText = (TextView)titleView.getChildAt(1);
		
		LayoutUtils.setImageResourceScaled(titleImage, R.drawable.network_control_icon_module, 0.18, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
		
		titleText.setText(getResources().getString(R.string.light_control_activity_export_network_title));
		// The 18 size is divided by LayoutUtils' density scale before it is set.
		titleText.setTextSize(18.0F / LayoutUtils.getDensityScale(this));
	}
    
    private void setupContentImage() {
    	ViewGroup contentView = (ViewGroup)findViewById(R.id.light_control_activity_export_network_view_content);
		ImageView page = (ImageView)contentView.getChildAt(0);
		
		// The launcher icon is a placeholder. refreshPageView replaces it with the first packet's
		// bitmap, so the icon stays only when no packets were built.
		LayoutUtils.setImageResourceScaled(page, R.drawable.icon_launcher, 4, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
    }
    
    private void setupBottomBar() {
    	ViewGroup bottomView = (ViewGroup)findViewById(R.id.light_control_activity_export_network_view_bottom);
    	
    	// Assumes the bottom bar holds three children in order: the previous button, the
    	// pagination label and the next button.
    	ViewGroup previousView = (ViewGroup)bottomView.getChildAt(0);
    	TextView paginationText = (TextView)bottomView.getChildAt(1);
    	ViewGroup nextView = (ViewGroup)bottomView.getChildAt(2);
    	
    	previousView.setOnClickListener(this.createPreviousClickListener());
		paginationText.setTextSize(16.0F / LayoutUtils.getDensityScale(this));
		nextView.setOnClickListener(this.createNextClickListener());
    	
		ImageView previousImage = (ImageView)previousView.getChildAt(0);
    	ImageView nextImage = (ImageView)nextView.getChildAt(0);
    	
    	LayoutUtils.setImageResourceScaled(previousImage, R.drawable.module_control_icon_arrow_left, 0.6, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
    	LayoutUtils.setImageResourceScaled(nextImage, R.drawable.module_control_icon_arrow_right, 0.6, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
    }
    
    private void applyStatusBar() {
    	ViewGroup v=(ViewGroup)findViewById(android.R.id.content);
    	// Walks the whole content root so that LayoutUtils.applyFont reaches every view of the
    	// layout.
    	LayoutUtils.applyFont(this, v);
    }
    
    /**
     * Reads the shared currentIndex and exportPackets, so it shows whatever page the index points
     * to at the time of the call.
     */
    final void refreshPageView() {
		ViewGroup contentView = (ViewGroup)findViewById(R.id.light_control_activity_export_network_view_content);
		ImageView content = (ImageView)contentView.getChildAt(0);
		
		ViewGroup bottomView = (ViewGroup)findViewById(R.id.light_control_activity_export_network_view_bottom);
		TextView paginationText = (TextView)bottomView.getChildAt(1);
		
		// With no packets the label and image are left untouched, and the placeholder icon stays
		// visible.
		if (!exportPackets.isEmpty())
		{
			int selectedPage = currentIndex + 1;
			// The index is zero-based but the label counts from one. With currentIndex 1 and three
			// packets it reads "2 / 3".
			String paginationTextValue = String.valueOf(selectedPage) + " / " + String.valueOf(exportPackets.size());
			paginationText.setText(paginationTextValue);
			Bitmap bitmap = (Bitmap)exportPackets.get(currentIndex);
			content.setImageBitmap(bitmap);
		}
	}
    
    private View.OnClickListener createPreviousClickListener() {
		// The listener receives this activity, which gives it access to the package-private paging
		// fields.
		return new ExportPreviousClickListener(this);
	}
    
    private View.OnClickListener createNextClickListener() {
		return new ExportNextClickListener(this);
	}
    
    private String getCurrentNetworkName() {
    	return this.networkName;
    }
    
    /**
     * Builds one byte per associated lamp: the board type goes in the top two bits and the lamp
     * address in the low six. The method is called with a device MAC in place of a network name,
     * so every key is per device.
     */
    private List getLampAddressList(String networkName) {
		List result = new ArrayList();
		byte lampAddress;
		
		// The count is cast to a byte, so stored values above 127 become negative. The check below
		// then fails and the list is empty.
		byte maxLamps = (byte) configStore.getInt2("LAMP_ASSOCIATED_" + networkName);
		// The list stays empty unless the stored count is at least 64.
		if (maxLamps >= 64) {
			// Kept across iterations: an unknown board type reuses the previous value
			int type = 0;
			
			for (lampAddress = 0; lampAddress < maxLamps; lampAddress++) {
				int currentAddressFlags = configStore.getInt2("LAMP_" + 
	                    networkName + "_" +
	                    lampAddress);
				
				// Addresses with flags of zero or below have no lamp and add no byte.
				if (currentAddressFlags > 0) {
					switch ((currentAddressFlags >> 8) & 0xFF) {
		            case 6:
		            	type = 0x00;
		            	break;
		            case 8:
		            	type = 0x01;
		            	break;
		            case 255:
		            	type = 0x02;
		            	break;
		        	}
					
					// Example: flags 0x0800 give board byte 8 and type 1. Shifted this is 64, and
					// with lamp address 5 the stored byte is 69 (0x45).
					type <<= 6;
					type |= lampAddress;
					result.add((byte)type);
				}
			}
		}
		
		return result;
	}
    
    /**
     * Gets the lamp addresses of a group back from the labels that buildVirtualGroups set to "" +
     * lampAddress.
     */
    private List getLampIndexes(String networkName, LogicalGroupItem logicalGroup) {
		List result = new ArrayList();
		for (LightModel lightModel : (List<LightModel>) logicalGroup.getItems()) {
			// Byte.valueOf parses the label as a decimal byte. A label that is not a number in
			// -128..127 throws NumberFormatException.
			result.add(Byte.valueOf(lightModel.getLabel()));
		}

		return result;
	}
    
    /**
     * Reads the same key as isMaskSensorEnabledSecond. A stored 1 sets this flag and a stored 2
     * sets the other, so at most one of them is true.
     */
    private boolean isMaskSensorEnabled(String networkName) {
    	boolean result = false;
    	
    	result = configStore.getInt2("MASK_SENSOR_ENABLE_" +
                networkName) == 1;
    	
    	return result;
    }
    
    private boolean isMaskSensorEnabledSecond(String networkName) {
    	boolean result = false;
    	
    	result = configStore.getInt2("MASK_SENSOR_ENABLE_" +
                networkName) == 2;
    	
    	return result;
    }
    
    /**
     * This and the getters below return the raw stored int. exportConfig keeps only the low byte
     * of each.
     */
    private int getPirTimeStopValue(String networkName) {
    	int result;
    	
    	result = configStore.getInt2("PIR_TIME_STOP_ON_VALUE_" +
                networkName);
    	
    	return result;
    }
    
    private int getPirTimeStartValue(String networkName) {
    	int result;
    	
    	result = configStore.getInt2("PIR_TIME_START_ON_VALUE_" +
                networkName);
    	
    	return result;
    }
    
    private int getDimTimeToOffValue(String networkName) {
    	int result;
    	
    	result = configStore.getInt2("DIM_VALUE_TIME_TO_OFF_" +
                networkName);
    	
    	return result;
    }
    
    /**
     * True only when the stored value is exactly 128. 129, for example, gives false.
     */
    private boolean isBroadcastEnabled(String networkName) {
    	return configStore.getInt2("MASK_BROADCAST_ENABLE_" +
                networkName) == 128;
    }
    
    /**
     * Example: a stored 0x85 keeps 5 in the low seven bits. 5 << 1 is 10, and with the low bit set
     * the result is 11.
     */
    private int getBroadcastValue(String networkName) {
    	// Low 7 bits shifted up, lowest bit always set
    	return (configStore.getInt2("MASK_BROADCAST_ENABLE_" +
                networkName) & 0x7F) << 1 | 1;
    }
    
    private int getMinPhotoTime(String networkName) {
    	int result;
    	
    	result = configStore.getInt2("MIN_PHOTO_TIME_VALUE_" +
                networkName);
    	
    	return result;
    }
    
    private int getMaxPhotoTime(String networkName) {
    	int result;
    	
    	result = configStore.getInt2("MAX_PHOTO_TIME_VALUE_" +
                networkName);
    	
    	return result;
    }
    
    /**
     * Finds the first NETWORK_i slot, out of 50, whose name equals this activity's network. It
     * returns that slot's device MACs in stored order, or an empty list when no slot matches.
     */
    private List getNetworkMacList() {
		List result = new ArrayList();
		for (byte i = 0; i < 50; i++) {
			String currentNetworkName = configStore.getString2("NETWORK_" + i);
			if (currentNetworkName.equals(getCurrentNetworkName())) {
				int maxNetworksOfI = configStore.getInt2("NETWORK_MAC_CNT_" + i);
				for (byte inetworkOfI = 0; inetworkOfI < maxNetworksOfI; inetworkOfI++) {
					result.add(configStore.getString2("NETWORK_LIST_MAC_" + i +
										   "_" +
										   inetworkOfI));
					
				}
				// Stops at the first matching slot, so a later slot with the same name is ignored.
				break;
			}
		}
		
		return result;
	}
    
    /**
     * Returns the matching slot's password only if at least one of its devices has a non-empty
     * stored name. Otherwise it returns null, and exportConfig writes an empty string.
     */
    private String getNetworkPassword() {
		byte i;
		String result = null;
		
		for (i = 0; i < 50; i++) {
			if (configStore.getString2("NETWORK_" + i).equals(getCurrentNetworkName())) {
				int maxI = configStore.getInt2("NETWORK_MAC_CNT_" + i);
				for (byte inetworkOfI = 0; inetworkOfI < maxI; inetworkOfI++) {
					if (!configStore.getString2("NETWORK_NAME_ADDR_" + i +
										  "_" +
										  inetworkOfI).equals("")) {
						result = configStore.getString2("NETWORK_PASSWORD_" + i);
						// One named device is enough to take the password, so the remaining
						// devices are not checked.
						break;				
					}
				}
				break;
			}
		}
		
		return result;
	}
    
    /**
     * Looks in the slot of the current network only. When a MAC appears more than once the last
     * match wins, and an unknown MAC gives null.
     */
    private String findNetworkNameByMac(String mac) {
		byte i;
		String result = null;
		
		for (i = 0; i < 50; i++) {
			if (configStore.getString2("NETWORK_" + i).equals(getCurrentNetworkName())) {
				int maxI = configStore.getInt2("NETWORK_MAC_CNT_" + i);
				for (byte inetworkOfI = 0; inetworkOfI < maxI; inetworkOfI++) {
					if (configStore.getString2("NETWORK_LIST_MAC_" + i +
										   "_" +
										   inetworkOfI).equals(mac)) {
						result = configStore.getString2("NETWORK_NAME_ADDR_" + i +
								"_" +
								inetworkOfI);
					}
				}
				
				break;
			}
		}
		
		return result;
	}
    
    /**
     * Returns 0 when the stored NETWORK_ASSOCIATED count is zero or negative after the byte cast,
     * or when the MAC is not among the slot's devices.
     */
    private int getNetworkAppVersion(String mac) {
    	byte i, inetworkOfI, maxActiveNetworks;
    	int maxI;
    	int result = 0;
	    
	    maxActiveNetworks = (byte) configStore.getInt2("NETWORK_ASSOCIATED");
	    if (maxActiveNetworks > 0) {
	    	// Leaves i at the first slot whose name matches. The lookups below use that slot.
	    	for (i = 0; i < 50; i++) {
				if (configStore.getString2("NETWORK_" + i).equals(getCurrentNetworkName())) {
					break;
				}
			}
	    	
	    	maxI = configStore.getInt2("NETWORK_MAC_CNT_" + i);
			for (inetworkOfI = 0; inetworkOfI < maxI; inetworkOfI++) {
				if (configStore.getString2("NETWORK_LIST_MAC_" + i +
									   "_" +
									   inetworkOfI).equals(mac)) {
					result = configStore.getInt2("NETWORK_APP_VER_" + i +
								       "_" +
								       inetworkOfI);
				}
			}
	    }
	    else
	    {
	    	result = 0;
	    }	
		
		return result;
	}
    
    /**
     * Packs a stored "major.minor" firmware string into one int, with the major part in the high
     * byte. It returns 0 when nothing matches.
     */
    private int getNetworkFirmwareVersion(String mac) {
    	byte i, inetworkOfI, maxActiveNetworks;
    	int maxI;
    	int result = 0;
	    
	    maxActiveNetworks = (byte) configStore.getInt2("NETWORK_ASSOCIATED");
	    if (maxActiveNetworks > 0)
	    {
	    	for (i = 0; i < 50; i++) {
				if (configStore.getString2("NETWORK_" + i).equals(getCurrentNetworkName())) {
					break;
				}
			}
	    	
	    	maxI = configStore.getInt2("NETWORK_MAC_CNT_" + i);
			for (inetworkOfI = 0; inetworkOfI < maxI; inetworkOfI++) {
				if (configStore.getString2("NETWORK_LIST_MAC_" + i +
									   "_" +
									   inetworkOfI).equals(mac)) {
					String firmwareVersion = configStore.getString2("NETWORK_FW_VER_" + i +
								       "_" +
								       inetworkOfI);
					
					// The stored version needs a major and a minor part separated by a dot, else it is skipped.
					String[] pieces = firmwareVersion.split("\\.");
					if (pieces.length >= 2)
    				{
    					int h, l;
    					
    					// Integer.parseInt throws NumberFormatException if either part is not a
    					// decimal number.
    					h = Integer.parseInt(pieces[0].toString());
    					l = Integer.parseInt(pieces[1].toString());
    					
    					// The mask binds tighter than the OR. Example: "1.5" gives (1 << 8) | 5 =
    					// 261 (0x0105), which exportConfig writes as 0x05, 0x01.
    					result = h << 8 | l & 0xFF;
    				}
				}
			}
	    }	
		
		
		return result;
	}
    
    /**
     * Combines the board type and the flags of one device into a 16-bit value. It returns 0 when
     * no device matches.
     */
    private int getNetworkTypeFlags(String mac) {
    	byte i, inetworkOfI, maxActiveNetworks;
    	int maxI;
    	int result = 0;
	    
	    maxActiveNetworks = (byte) configStore.getInt2("NETWORK_ASSOCIATED");
	    if (maxActiveNetworks > 0)
	    {
	    	for (i = 0; i < 50; i++) {
				if (configStore.getString2("NETWORK_" + i).equals(getCurrentNetworkName())) {
					break;
				}
			}
	    	
	    	maxI = configStore.getInt2("NETWORK_MAC_CNT_" + i);
			for (inetworkOfI = 0; inetworkOfI < maxI; inetworkOfI++) {
				if (configStore.getString2("NETWORK_LIST_MAC_" + i +
									   "_" +
									   inetworkOfI).equals(mac)) {
					// Keeps only bits 8..15 of the stored board type, so the type goes to the high
					// byte.
					int boardTypeFirstByte = configStore.getInt2("NETWORK_TYPE_BOARD_" + i +
							       "_" +
							       inetworkOfI) & 0x0000FF00;
					
					int flagsFirstByte = configStore.getInt2("NETWORK_FLAGS_BOARD_" + i +
						       "_" +
						       inetworkOfI);
					
					// The flags are not masked. Example: board 0x0612 with flags 0x03 gives
					// 0x0603, and exportConfig writes the bytes 0x03, 0x06.
					result = boardTypeFirstByte | flagsFirstByte;
				}
			}
	    }	
		
		
		return result;
	}
    
    /**
     * Rebuilds a device's virtual groups as LogicalGroupItem objects, each holding one light model
     * per lamp. The groups are then reordered by their stored positions. Like getLampAddressList,
     * it is called with a device MAC.
     */
    private List buildVirtualGroups(String networkName) {
		List result = new ArrayList();
		result.clear();

		int maxGroups = configStore.getInt2("LAMP_VIRTUAL_GROUP_" +
				networkName);
		// Ids are given only to groups that have a name
		byte groupCounter = 0;
		for (int groupId = 0; groupId < maxGroups; groupId++) {
			// The name and group index are joined without a separator in this key and in the
			// LAMP_VIRTUAL_ keys below. LAMP_DIM_TW_ puts "_" between them.
			String groupPositionName = configStore.getString2("LAMP_VIRTUAL_NAME_" +
					networkName +
					groupId);
			
			if (!groupPositionName.equals("")) {
				// The id counts only named groups. With names at group slots 0 and 2, the ids are
				// 0 and 1. filterVirtualGroupLamps matches on these ids.
				LogicalGroupItem groupItem = new LogicalGroupItem(groupCounter++,
						groupPositionName,
						0,
						0,
						new ExportZeroedListA(this),
						new ExportZeroedListB(this), new ExportEmptyList(this));
				
				byte inetworkOfI;
				int maxI;
				
				maxI = configStore.getInt2("LAMP_VIRTUAL_IN_GROUP_" +
										networkName +
										groupId);
				
				int groupDimPercentage = configStore.getInt2("LAMP_VIRTUAL_DIM_VALUE_" + 
						networkName +
						groupId);
				
				int groupDimTw = configStore.getInt2("LAMP_DIM_TW_" + 
						networkName +
						"_" +
						groupId);
				
				for (inetworkOfI = 0; inetworkOfI < maxI; inetworkOfI++) {
					String baseLampString = String.valueOf(getResources().getString(R.string.lamp_light));
					// Each member's lamp address is read per group and member index, then looked
					// up in LAMP_<device>_<address> to find its board type.
					byte lampAddress = (byte) configStore.getInt2("LAMP_VIRTUAL_" + 
		                       networkName +			
		                       groupId +
		                       "_" +
		                       inetworkOfI);
					
					String title = baseLampString + " " + lampAddress;
					boolean is_rgb = false;
					boolean is_tw = false;
					boolean is_normal = false;
					int [] rgbPresetA = new int[6];
					int [] rgbPresetB = new int[6];
					
					int currentAddressFlags = configStore.getInt2("LAMP_" + 
		                    networkName + "_" +
		                    lampAddress);
					
					// The board byte chooses the model: 6 is plain, 8 is tunable white and 255 is
					// RGB. A lamp with any other value, or with flags of zero or below, is not
					// added to the group.
					if (currentAddressFlags > 0) {
						switch ((currentAddressFlags >> 8) & 0xFF) {
			            case 6:
			                is_normal = true;
			                break;
			            case 8:
			                is_tw = true;
			                break;
			            case 255:
			                is_rgb = true;
			                break;
			            }
					}
					
					if (is_rgb) {
						// The stored dim is divided by 2.5 and truncated. For example 250 becomes
						// 100 and 100 becomes 40. The lamp address is kept as the label for
						// getLampIndexes.
						groupItem.getItems().add(new TunableWhiteRGBSceneLightModel("MAC_X",
				                "MULTI", 
				                "" + lampAddress,
				                null, 
				                (int)(groupDimPercentage / 2.5),
				                false,
				                0,
				                0,
				                new ExportPixelListA(this, rgbPresetA),
				                new ExportPixelListB(this, rgbPresetB)));
					}
					else
					if (is_tw) {
						groupItem.getItems().add(new TunableWhiteLightModel("MAC_X",
				                "TW", 
				                "" + lampAddress,
				                title, 
				                (int)(groupDimPercentage / 2.5),
				                false,
				                (int)(groupDimTw / 2.5)));
					}
					else if (is_normal) {
						groupItem.getItems().add(new PlainLightModel("MAC_X",
				                "NORMAL",
				                "" + lampAddress,
				                title, 
				                (int)(groupDimPercentage / 2.5),
				                false));
					}
				}
				
				result.add(groupItem);
			}
		}
		
		// Reordering happens after all groups are built. The caller receives the list in position
		// order.
		filterVirtualGroupLamps(networkName, result);	
		
		return result;
	}
    
    /**
     * Rebuilds result in slot order. For each named slot it finds the group whose id plus one
     * equals the slot's stored position, so positions start at 1. Example: if slot 0 holds
     * position 2, the group with id 1 comes first. A group that no slot points to is dropped, and
     * one matched by two slots appears twice.
     */
    private void filterVirtualGroupLamps(String networkName, List result) {
		byte lampId;
		List resultCopy = new ArrayList();

		int maxGroups = configStore.getInt2("LAMP_VIRTUAL_GROUP_" +
				networkName);
		for (lampId = 0; lampId < maxGroups; lampId++) {
			int currentLampOnGroup = configStore.getInt2("LAMP_VIRTUAL_POSITION_" +
		               networkName +
		               "_" +
		               lampId);
			
			String lampOnNetworkName = configStore.getString2("LAMP_VIRTUAL_NAME_" +
					networkName +
					lampId);
			
			if (!lampOnNetworkName.equals(""))
			{
				for (int lampMatchId = 0; lampMatchId < result.size(); lampMatchId++) {	
					if (currentLampOnGroup == ((LogicalGroupItem)result.get(lampMatchId)).getId() + 1)
					{
						resultCopy.add(result.get(lampMatchId));
						break;
					}
				}
			}
		}
		
		// The caller's list is cleared and refilled rather than replaced, so the caller's own
		// reference sees the new order.
		result.clear();
		
		for (int lampMatchId = 0; lampMatchId < resultCopy.size(); lampMatchId++) {
			result.add(resultCopy.get(lampMatchId));
		}
	}

    /**
     * Returns layer 0 of the dim value stored for this device in the scene. It returns 0 when the
     * address is not among the scene's devices.
     */
    private int getSceneDimValue(int sceneId, String address)
    {  	
    	int result=0;
    	byte ampi;
    	byte maxNetworks;
    	byte layer;
    	
    	maxNetworks=(byte) configStore.getInt2("SCENE_MODULE_DEEPH__" +
                networkName + "_" +
                sceneId);

    	for (ampi=0; ampi<maxNetworks; ampi++) {
    		String temp=configStore.getString2("SCENE_ADDRESS__" +
                    networkName + "_" +
                    sceneId + "_" +
                    ampi);
    		
    		if (temp.equals(address))
    		{
    			layer = 0;
	    		result = configStore.getInt2("SCENE_DIM_VALUE__" +
	                        networkName + "_" +
	                        sceneId + "_" +
	                        address + "_" +
	                        layer);
	    		return result;
    		}
    	}
    	
    	return result;
    }
	
	/**
	 * Reads the lamp addresses stored for one device in one scene. The count is cast to a byte, so
	 * values above 127 give an empty list.
	 */
	private List getSceneLampAddresses(String networkName, int sceneId,
			String address) {
		List result = new ArrayList();
		byte ampi;
		byte maxi = (byte) configStore.getInt2("SCENE_LAMP_SIZE__" + networkName
				+ "_" + sceneId + "_" + address);

		for (ampi = 0; ampi < maxi; ampi++) {
			// Only the low byte of each stored address is kept.
			result.add((Byte) (byte) configStore.getInt2("SCENE_LAMP_ADDRESS__"
					+ networkName + "_" + sceneId + "_" + address + "_" + ampi));
		}

		return result;
	}
	
	/**
	 * Looks up the dimming entry at position dimIndex for the device. It returns 0 when the device
	 * is not among the scene's addresses.
	 */
	private int findSceneLampDimming (int sceneId, String address, int index, int dimIndex) {
		int result=0;
    	byte ampi;
    	byte maxNetworks;
    	
    	maxNetworks=(byte) configStore.getInt2("SCENE_MODULE_DEEPH__" +
                networkName + "_" +
                sceneId);

    	for (ampi=0; ampi<maxNetworks; ampi++) {
    		String temp=configStore.getString2("SCENE_ADDRESS__" +
                    networkName + "_" +
                    sceneId + "_" +
                    ampi);
    		
    		if (temp.equals(address))
    		{
    			result = configStore.getInt2("SCENE_LAMP_DIMMING__" + networkName
						+ "_" + sceneId + "_" + address + "_" + dimIndex);
				
	    		return result;
    		}
    	}
    	
    	return result;
	}
	
	/**
	 * exportConfig and getSceneIndexes treat an empty result as an unused scene slot.
	 */
	private String getSceneName (int sceneId)
	{
		return configStore.getString2("SCENE__" +
               networkName + "_" +
               sceneId);
	}
	
	/**
	 * Turns the stored icon path into its position in this fixed table. An unknown or missing path
	 * gives 0, which is the same as the first icon.
	 */
	private int getSceneIconIndex (int sceneId) {
    	int result = 0;
    	
    	String[] scene_list_icons = new String[] {"scene_list/scene_list_icon_environment_aisle.png", "scene_list/scene_list_icon_environment_bathroom.png", "scene_list/scene_list_icon_environment_bedroom.png",
    			 								"scene_list/scene_list_icon_environment_cash_desk.png", "scene_list/scene_list_icon_environment_kitchen.png", "scene_list/scene_list_icon_environment_desk.png",
    			 								"scene_list/scene_list_icon_environment_living_room.png", "scene_list/scene_list_icon_environment_lunchroom.png", "scene_list/scene_list_icon_environment_shelf.png",
    			 								"scene_list/scene_list_icon_environment_office.png", "scene_list/scene_list_icon_environment_shop_window.png"}; 
    	
		String config_icon_index = configStore.getString2("SCENE_ENVIRONMENT_ICON__" +
							               networkName + "_" +
							               sceneId);
		
		for (int i = 0; i < scene_list_icons.length; i++) {
			if (scene_list_icons[i].equals(config_icon_index)) {
				result = i;
				break;
			}
		}
		
		return result;
    }
	
	/**
	 * Works the same way as getSceneIconIndex but with the four period icons. An unmatched path
	 * also gives 0.
	 */
	private int getScenePeriodIconIndex (int sceneId) {
    	int result = 0;
    	
    	String[] scene_list_icons = new String[] {"scene_list/scene_list_icon_period_morning_negative.png", "scene_list/scene_list_icon_period_day_negative.png", 
    			 								  "scene_list/scene_list_icon_period_evening_negative.png", "scene_list/scene_list_icon_period_cloudy_negative.png"}; 
    	
		String config_icon_index = configStore.getString2("SCENE_PERIOD_ICON__" +
							               networkName + "_" +
							               sceneId);
		
		for (int i = 0; i < scene_list_icons.length; i++) {
			if (scene_list_icons[i].equals(config_icon_index)) {
				result = i;
				break;
			}
		}
		
		return result;
    }
	
	/**
	 * Returns the scene's device addresses in stored order, with their count taken from
	 * SCENE_MODULE_DEEPH__. exportConfig later looks each one up in the network's MAC list.
	 */
	private List getSceneAddresses (int sceneId) {
		List result=new ArrayList();
		byte i,maxi;

		maxi=(byte) configStore.getInt2("SCENE_MODULE_DEEPH__" + 
				networkName + "_" +
				sceneId);
		
		for (i=0; i<maxi; i++) {
			result.add(
				configStore.getString2("SCENE_ADDRESS__" + 
	                       networkName + "_" +
	                       sceneId + "_" +
	                       i));
			
		}
		
		return result;
	}
	
	/**
	 * Only a stored 1 counts as broadcast. exportConfig chooses between its two scene layouts on
	 * this value.
	 */
	private boolean isSceneSwitchBroadcast (int sceneId) {
		int result = configStore.getInt2("SCENE_SWITCH_BROADCAST__" +
               networkName + "_" +
               sceneId);

		return result == 1;
	}
	
	private List getSceneIndexes () {
    	byte i;
    	byte maxi;
    	
    	
    	List result=new ArrayList();

    	
		maxi=(byte) configStore.getInt2("SCENE_ASSOCIATED_" +
                networkName);
		
		// The count is cast to a byte, so values above 127 turn negative and give an empty list.
		// Slots 0..29 may have gaps; the first maxi named slots are taken, as the scene list does.
		if (maxi>0) {
			for (i=0; i<30 && result.size()<maxi; i++) {
				if (!getSceneName(i).equals("")) {
					result.add(Integer.valueOf(i));
				}
			}

		}
    	
    	return result;
    }
	
	private int getTimerHourValue(int timerId, String networkModuleAddress) {

		// Keeps the low six bits, 0..63. The two bits above them are read separately by
		// isTimerBit80Set and isTimerBit40Set. Example: a stored 0xD2 gives hour 18, with both
		// flags set.
		return configStore.getInt2(getTimerHourKey(timerId, networkModuleAddress)) & 0x3F;
	}
	
	/**
	 * Only ids 0..3 have a key. These map to TIMER_1..TIMER_4, and any other id gives the initial
	 * value of result.
	 */
	private String getTimerHourKey(int timerId, String networkModuleAddress) {
		String result = "";  
		
		switch (timerId) {
			case 0:
				result = "TIMER_1_H_" + networkModuleAddress;
			break;
			case 1:
				result = "TIMER_2_H_" + networkModuleAddress;
			break;
			case 2:
				result = "TIMER_3_H_" + networkModuleAddress;
			break;
			case 3:
				result = "TIMER_4_H_" + networkModuleAddress;
			break;
		}
		
		return result;
	}
	
	private int getTimerMinuteValue(int timerId, String networkModuleAddress) {

		// Uses the same six-bit mask as the hour value, so minutes 0..59 pass through unchanged.
		return configStore.getInt2(getTimerMinuteKey(timerId, networkModuleAddress)) & 0x3F;
	}
	
	private String getTimerMinuteKey(int timerId, String networkModuleAddress) {
		String result = "";  
		
		switch (timerId) {
			case 0:
				result = "TIMER_1_M_" + networkModuleAddress;
			break;
			case 1:
				result = "TIMER_2_M_" + networkModuleAddress;
			break;
			case 2:
				result = "TIMER_3_M_" + networkModuleAddress;
			break;
			case 3:
				result = "TIMER_4_M_" + networkModuleAddress;
			break;
		}
		
		return result;
	}
	
	private int getTimerDayWeekValue(int timerId, String networkModuleAddress) {

		// Returned unmasked. exportConfig keeps its low byte.
		return configStore.getInt2(getTimerDayWeekKey(timerId, networkModuleAddress));
	}
	
	private String getTimerDayWeekKey(int timerId, String networkModuleAddress) {
		String result = "";  
		
		switch (timerId) {
			case 0:
				result = "TIMER_1_DW_" + networkModuleAddress;
			break;
			case 1:
				result = "TIMER_2_DW_" + networkModuleAddress;
			break;
			case 2:
				result = "TIMER_3_DW_" + networkModuleAddress;
			break;
			case 3:
				result = "TIMER_4_DW_" + networkModuleAddress;
			break;
		}
		
		return result;
	}
	
	private int getTimerBcValue(int timerId, String networkModuleAddress) {

		return configStore.getInt2(getTimerBcValueKey(timerId, networkModuleAddress));
	}
	
	private boolean isTimerBit80Set(int timerId, String networkModuleAddress) {

		// Reads bit 7 of the stored hour value. The hour itself excludes this bit.
		return (configStore.getInt2(getTimerHourKey(timerId, networkModuleAddress)) & 0x80) == 0x80;
	}
	
	private boolean isTimerBit40Set(int timerId, String networkModuleAddress) {

		// Reads bit 6 of the stored hour value, the bit just above the six hour bits.
		return (configStore.getInt2(getTimerHourKey(timerId, networkModuleAddress)) & 0x40) == 0x40;
	}
	
	private String getTimerBcValueKey(int timerId, String networkModuleAddress) {
		String result = "";  
		
		switch (timerId) {
			case 0:
				result = "TIMER_1_BC_VALUE_" + networkModuleAddress;
			break;
			case 1:
				result = "TIMER_2_BC_VALUE_" + networkModuleAddress;
			break;
			case 2:
				result = "TIMER_3_BC_VALUE_" + networkModuleAddress;
			break;
			case 3:
				result = "TIMER_4_BC_VALUE_" + networkModuleAddress;
			break;
		}
		
		return result;
	}
	
	/**
	 * Always returns four entries, one per timer slot 1..4. exportConfig therefore writes exactly
	 * four timer records per device.
	 */
	private List getTimerKeys (String networkModuleAddress) {
    	int i;
    	
    	List result=new ArrayList();
    	for (i = 0; i < 4; i++) {
    		switch (i) {
				case 0:
					result.add(configStore.getString2("TIMER_1_" +
								networkModuleAddress));
				break;
				case 1:
					result.add(configStore.getString2("TIMER_2_" +
							networkModuleAddress));
				break;
				case 2:
					result.add(configStore.getString2("TIMER_3_" +
							networkModuleAddress));
				break;
				case 3:
					result.add(configStore.getString2("TIMER_4_" +
							networkModuleAddress));
				break;
    		}
    	}
    	
    	return result;
    }
	
	/**
	 * Splits the compressed bytes into packets. Each packet gets a 7-byte header in front and a
	 * 1-byte checksum at the end, and is then drawn as a QR bitmap.
	 */
	private void buildExportPackets (List bytes) {
		List packets = new ArrayList();
		List currentPacket = null;
		
		int bitsPerPacket = 256;
		int currentPackageIndex = 0;
		
		// Chunks hold up to 256 payload bytes. For example, 600 bytes give chunks of 256, 256 and
		// 88. Empty input gives no packets and an empty exportPackets.
		for (int i = 0; i < bytes.size(); i++) {
			if (currentPackageIndex == 0) {
                currentPacket = new ArrayList();
                packets.add(currentPacket);
            }
			
			currentPacket.add((Byte) bytes.get(i));
			currentPackageIndex++;
			
			if (currentPackageIndex == bitsPerPacket) {
				currentPackageIndex = 0;
            }
		}
		
		Random random = new Random();
		// One random id is shared by every packet of this export, so packets from different
		// exports carry different ids except by chance.
		int uniqueId = random.nextInt();

		// Header: 0x01, export id (low byte first), packet index, packet count
		for (int i = 0; i < packets.size(); i++) {
			List packet = (List)packets.get(i);
			// Inserting at 0 pushes earlier bytes back, so the fields are added in reverse. The
			// packet count is cast to a byte, so more than 255 packets wrap.
			packet.add(0, (byte)packets.size());
			packet.add(0, (byte) i);
			packet.add(0, (byte) ((uniqueId >> 24) & 0xFF));
			packet.add(0, (byte) ((uniqueId >> 16) & 0xFF));
			packet.add(0, (byte) ((uniqueId >> 8) & 0xFF));
			packet.add(0, (byte) ((uniqueId >> 0) & 0xFF));
			packet.add(0, (byte) 0x01);
		}
		
		// Trailing 8-bit checksum over the whole packet
		for (int i = 0; i < packets.size(); i++) {
			List packet = (List)packets.get(i);
			int sum = 0;
			// The Byte values are signed. Masking the sum with 0xFF gives the same low byte as an
			// unsigned sum would. Example: bytes 0x01 and 0xFF sum to 0, so the checksum is 0x00.
			for (Byte packetByte : (List<Byte>)packet) {
				sum += packetByte;
			}
			
			packet.add((byte) (sum & 0xFF));
		}
		
		this.exportPackets = new ArrayList();
		for (List packet : (List<List>)packets) {
			// The bitmaps keep packet order, which matches the index byte in each header and the
			// label shown by refreshPageView.
			this.exportPackets.add(this.encodeToBitmap(packet));
		}
	}
	
	/**
	 * Copies the boxed bytes into an array and Base64-encodes it, because the generator receives
	 * text content.
	 */
	private Bitmap encodeToBitmap(List bytes) {
		byte[] message = new byte[bytes.size()];
		for (int i = 0; i < bytes.size(); i++) {
			message[i] = (Byte)bytes.get(i);
		}
		
		// Base64.DEFAULT inserts line breaks into longer output. They become part of the encoded
		// QR text.
		String encodedMessage = Base64.encodeToString(message, Base64.DEFAULT);
		// Error correction level Q lets a scanner recover about a quarter of damaged codewords.
		// The margin is one module.
		return imageLoader
				.setContent(encodedMessage)
				.setErrorCorrection(ErrorCorrectionLevel.Q)
				.setMargin(1)
				.getBitmap();
	}
	
	/**
	 * Returns the UTF-8 bytes as a boxed list so that exportConfig can append them to its byte
	 * list.
	 */
	private List toUtf8Bytes(String toConvert) {
		byte[] utf8ByteArrayEncodedValue = toConvert.getBytes(Charset.forName("UTF-8"));

		List result = new ArrayList();
		for (int i = 0; i < utf8ByteArrayEncodedValue.length; i++) {
			result.add(utf8ByteArrayEncodedValue[i]);	
		}
		
		return result;
	}
	
	/**
	 * Writes the export in a fixed order that a reader must follow. Every string is written as a
	 * one-byte UTF-8 byte count followed by its bytes. Multi-byte counts are written low byte
	 * first. The whole stream is compressed and packetised at the end.
	 */
	private void exportConfig () {
		List memoryOutputStream = new ArrayList();
		String name;
		List deviceNamesList;
		int memoryIndex, uiByteValue;
		
		name = getCurrentNetworkName();
		// The length is a byte count, not a character count. "é" counts as 2. Strings longer than
		// 255 bytes wrap the length byte.
		memoryOutputStream.add((byte) name.getBytes(Charset.forName("UTF-8")).length);
		memoryOutputStream.addAll(toUtf8Bytes(name));
		
		name = getNetworkPassword();
		if (name == null) {
			name = "";
		}
		memoryOutputStream.add((byte) name.getBytes(Charset.forName("UTF-8")).length);
		memoryOutputStream.addAll(toUtf8Bytes(name));
		
		deviceNamesList = getNetworkMacList();
		
		// The device count is a single byte, which precedes one record per device.
		memoryOutputStream.add((byte) deviceNamesList.size());
		
		for (int i = 0; i < deviceNamesList.size(); i++) {
			name = (String) deviceNamesList.get(i);
			memoryOutputStream.add((byte) name.getBytes(Charset.forName("UTF-8")).length);
			memoryOutputStream.addAll(toUtf8Bytes(name));
			
			// Looks up the device's stored name by its MAC in the current network's slot.
			name = findNetworkNameByMac(name);
			memoryOutputStream.add((byte) name.getBytes(Charset.forName("UTF-8")).length);
			memoryOutputStream.addAll(toUtf8Bytes(name));
			
			
			// Only the low byte of the app version is written.
			memoryOutputStream.add((byte) getNetworkAppVersion((String) deviceNamesList.get(i)));
			
			uiByteValue = getNetworkFirmwareVersion((String) deviceNamesList.get(i));
			
			// Firmware version, minor byte first. Example: 0x0105 is written as 0x05 then 0x01.
			memoryOutputStream.add((byte) ((uiByteValue >> 0) & 0xFF));
			memoryOutputStream.add((byte) ((uiByteValue >> 8) & 0xFF));
			
			uiByteValue = getNetworkTypeFlags((String) deviceNamesList.get(i));
			
			memoryOutputStream.add((byte) ((uiByteValue >> 0) & 0xFF));
			memoryOutputStream.add((byte) ((uiByteValue >> 8) & 0xFF));
			
			// One packed type-and-address byte is written per lamp, after a count byte.
			List deviceAddresses = getLampAddressList((String) deviceNamesList.get(i));
			
			memoryOutputStream.add((byte) deviceAddresses.size());
			
			for (Byte currentNetworkAddress : (List<Byte>)deviceAddresses) {
				memoryOutputStream.add(currentNetworkAddress);
			}
			
			// Virtual groups
			List virtualGroups = buildVirtualGroups((String)deviceNamesList.get(i));
			
			memoryOutputStream.add((byte) virtualGroups.size());
			
			// Save for each virtual lamp group
			for (LogicalGroupItem groupItem : (List<LogicalGroupItem>)virtualGroups) {
				name = groupItem.getName();
				memoryOutputStream.add((byte) name.getBytes(Charset.forName("UTF-8")).length);
				// Save virtual lamp group name
				memoryOutputStream.addAll(toUtf8Bytes(name));
				
				// 8 bytes hold a 64-bit membership mask, so lamp indexes must lie in 0..63.
				byte [] virtualGroupLampBits = new byte [8];
				
				// Save all addresses of one virtual group
				List lampIndexes = getLampIndexes((String)deviceNamesList.get(i), groupItem);
				for (Byte index : (List<Byte>)lampIndexes) {
					// Example: index 10 sets bit 2 (0x04) of byte 1.
					int byteAddress = index / 8;
					virtualGroupLampBits[byteAddress] |= (1 << (index % 8));
				}
				
				// Save all virtual group lamps
				for (int ii = 0; ii < virtualGroupLampBits.length; ii++) {
					memoryOutputStream.add((byte) virtualGroupLampBits[ii]);
				}
			}
			//////////////////// END VIRTUAL
			
			//////////////////// TIMER
			List timerKeys = getTimerKeys((String)deviceNamesList.get(i));
			// The count is always 4, given getTimerKeys. Each timer record holds its string, then
			// hour, minute, day-of-week, two flag bytes and the BC value.
			memoryOutputStream.add((byte) timerKeys.size());
			for(memoryIndex = 0; memoryIndex < timerKeys.size(); memoryIndex++){
				name = (String)timerKeys.get(memoryIndex);
				memoryOutputStream.add((byte) name.getBytes(Charset.forName("UTF-8")).length);
				memoryOutputStream.addAll(toUtf8Bytes(name));
				
				memoryOutputStream.add((byte) (getTimerHourValue(memoryIndex, (String)deviceNamesList.get(i)) &
		    			   0xFF));
				
				memoryOutputStream.add((byte) (getTimerMinuteValue(memoryIndex, (String)deviceNamesList.get(i)) &
		    			   0xFF));
				
				memoryOutputStream.add((byte) (getTimerDayWeekValue(memoryIndex, (String)deviceNamesList.get(i)) &
		    			   0xFF));
				
				// The two high bits of the stored hour are written as separate 0/1 bytes after the
				// day-of-week byte.
				memoryOutputStream.add((byte) (isTimerBit80Set(memoryIndex, (String)deviceNamesList.get(i)) ? 0x01 : 0x00));
				memoryOutputStream.add((byte) (isTimerBit40Set(memoryIndex, (String)deviceNamesList.get(i)) ? 0x01 : 0x00));
				
				memoryOutputStream.add((byte) getTimerBcValue(memoryIndex, (String)deviceNamesList.get(i)));
			}
			//////////////////// END TIMER
			
			memoryOutputStream.add((byte) (isMaskSensorEnabled((String)deviceNamesList.get(i)) ? 0x01 : 0x00));
			// The sensor and timing values close the device record, one byte each.
			memoryOutputStream.add((byte) getMinPhotoTime((String)deviceNamesList.get(i)));
			memoryOutputStream.add((byte) getMaxPhotoTime((String)deviceNamesList.get(i)));
			
			memoryOutputStream.add((byte) (isMaskSensorEnabledSecond((String)deviceNamesList.get(i)) ? 0x01 : 0x00));
			memoryOutputStream.add((byte) getPirTimeStopValue((String)deviceNamesList.get(i)));
			memoryOutputStream.add((byte) getPirTimeStartValue((String)deviceNamesList.get(i)));
			memoryOutputStream.add((byte) getDimTimeToOffValue((String)deviceNamesList.get(i)));
			memoryOutputStream.add((byte) (isBroadcastEnabled((String)deviceNamesList.get(i)) ? 0x01 : 0x00));
			// The last byte of each device record. The getter always sets the low bit of this
			// byte.
			memoryOutputStream.add((byte) getBroadcastValue((String)deviceNamesList.get(i)));
		}
		
		// Scenes are written once for the whole network after all device records, with a one-byte
		// count.
		List sceneIndexes = getSceneIndexes();
		memoryOutputStream.add((byte) sceneIndexes.size());
		
		for (Integer sceneIndex : (List<Integer>)sceneIndexes) {
			name = getSceneName(sceneIndex);
			// Re-checks the name, and writes nothing for a scene that has none. The count byte
			// above is not changed.
			if (!name.equals("")) {
				memoryOutputStream.add((byte) name.getBytes(Charset.forName("UTF-8")).length);
				memoryOutputStream.addAll(toUtf8Bytes(name));
			
				memoryOutputStream.add((byte)getSceneIconIndex(sceneIndex));
				memoryOutputStream.add((byte)getScenePeriodIconIndex(sceneIndex));
				
				boolean switchBroadcast = isSceneSwitchBroadcast(sceneIndex);
				memoryOutputStream.add((byte)(switchBroadcast ? 0x01: 0x00));
				
				List deviceAddresses = getSceneAddresses(sceneIndex);	
				
				// Both layouts start with a two-byte entry count, low byte first, followed by
				// three-byte entries.
				if (switchBroadcast)
				{
					memoryOutputStream.add((byte) (deviceAddresses.size() >> 0 & 0xFF));
				    memoryOutputStream.add((byte) (deviceAddresses.size() >> 8 & 0xFF));
				    
				    for (int ii = 0; ii < deviceAddresses.size(); ii++) {
				    	String currentDeviceAddress = (String)deviceAddresses.get(ii);
				    	
				    	// The device is written as its index in the network MAC list. An address
				    	// that is not in the list gives indexOf -1, written as 0xFF.
				    	memoryOutputStream.add((byte)deviceNamesList.indexOf(currentDeviceAddress));
				    	
				    	// In this layout the middle byte of every entry is the constant 65.
				    	memoryOutputStream.add((byte) 65);
				    	
				    	int existingDimValue = getSceneDimValue(sceneIndex, currentDeviceAddress);
				    	memoryOutputStream.add((byte)existingDimValue);
				    }
				}
				else
				{
					// The per-lamp layout first adds up the lamp counts of all devices, so the
					// count can precede the entries.
					int lampCounter = 0;
					for (String currentDeviceAddress : (List<String>)deviceAddresses) {
				    	List deviceLampAddresses = getSceneLampAddresses(getCurrentNetworkName(),
				    													 sceneIndex,
				    													 currentDeviceAddress);
				    	lampCounter += deviceLampAddresses.size();
				    }
					
					memoryOutputStream.add((byte) (lampCounter >> 0 & 0xFF));
				    memoryOutputStream.add((byte) (lampCounter >> 8 & 0xFF));
				    
				    for (String currentDeviceAddress : (List<String>)deviceAddresses) {
				    	int currentIndexDimming = 0;
				    	
				    	List deviceLampAddresses = getSceneLampAddresses(getCurrentNetworkName(),
				    													 sceneIndex,
				    													 currentDeviceAddress);
				    	
				    	for (Byte currentNetworkDeviceAddr : (List<Byte>)deviceLampAddresses) {
				    		// Each lamp entry repeats its device index, then the lamp address,
				    		// then its dimming.
				    		memoryOutputStream.add((byte)deviceNamesList.indexOf(currentDeviceAddress));
    						memoryOutputStream.add(currentNetworkDeviceAddr);
    						
    						// The dimming position runs 0, 1, 2 … per device, in step with the
    						// lamp list.
    						int existingDimValue = findSceneLampDimming(sceneIndex, currentDeviceAddress, currentNetworkDeviceAddr, currentIndexDimming);
    						memoryOutputStream.add((byte)existingDimValue);
    						
    						currentIndexDimming++;
				    	}
						
				    }
				}
			}
		}
		
		try {
			// The stream is compressed before it is split, so the 256-byte chunks count compressed
			// bytes.
			buildExportPackets(Compressor.instance.compress(memoryOutputStream));
		}
		catch (Throwable e) {
			// Any failure is printed and not rethrown. In that case exportPackets is not assigned
			// by this call.
			e.printStackTrace();
		}
	}

}
