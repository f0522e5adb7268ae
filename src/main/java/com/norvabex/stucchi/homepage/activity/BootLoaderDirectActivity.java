/*
 * Drives a firmware update of the Bluetooth module whose MAC comes from the launching intent,
 * using a polled state machine held in the static step field. onCreate loads addresses and version
 * bytes from the boot raw resource and posts the scheduler. processStep then runs one state per
 * call and posts itself again every 30 ms, sending framed commands with sendCommand and polling
 * replies with readResponse until a reply arrives or waitCount reaches zero. Once step is 1, a run
 * prepares the image and checksum, checks the link, reads the bootloader version, erases flash,
 * writes the settings row, a header record and the image, compares the device checksum and sends a
 * metadata packet and a final command. Errors and timeouts post a UI runnable and then park in a
 * looping or stopping state.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BootLoaderDirectActivity extends Activity
{
	// Common Classes
	
	private static BluetoothManager bluetoothManager = null;
	private static BluetoothAdapter bluetoothAdapter = null;
	
	// State Machine variables
	
	static byte step = 0;
	static byte activeFlag;
	
	/**
	 * Base period for scheduleTimerTick, set to 50 by startUpdate; the tick itself is posted 7 ms
	 * earlier, at 43 ms.
	 */
	private int retryDelay;
	/**
	 * Becomes 10 when the confirm dialog is accepted while it is 1 or 2, and 0 when the dialog is
	 * declined or resetState runs.
	 */
	public static byte mode;
	/**
	 * Response countdown: each send state sets it, and the following wait state keeps polling
	 * while it is non-zero and moves to timeout state 100 once it is zero.
	 */
	int waitCount;
	
	Byte lastResult;
	
	// Var for bootload flow
	
	private long startAddress;
	/**
	 * The erase loop stops once eraseAddress reaches this value, and endAddress - 2048 is where
	 * step 30 writes the settings data.
	 */
	private long endAddress;
	private long blockSize;
	private long eraseAddress;
	/**
	 * Sent big-endian inside the step 14 metadata packet, next to versionHigh and versionLow.
	 */
	private long appStartAddress;
	private byte versionHigh;
	private byte versionLow;
	/**
	 * Computed in step 1 from the padded image and compared in step 13 with the two bytes the
	 * module returns.
	 */
	private byte checksumHigh;
	private byte checksumLow;
	
	// Firmware var & Buffer
	
	byte[] firmwareData = new byte[155000];
	
	/**
	 * Holds each int of the first compressed list as a high byte then a low byte; only the first
	 * 1024 bytes are sent in steps 32 and 33, and more than 550 entries overrun it, which aborts
	 * step 1.
	 */
	private byte[] addressTable = new byte[1100];
	
	/**
	 * Its compress result is read as a list whose element 0 is a list of ints for addressTable and
	 * whose element 1 is a list of byte values for the image.
	 */
	private DeflateEncoder firmwareParser;
	
	/**
	 * Set in onDestroy; scheduleNextStep, scheduleTimerTick and startStateMachine check it, so no
	 * new callbacks are posted afterwards, though ones already queued still run.
	 */
	private boolean destroyed = false;
	
	private List parsedFirmware;
		
	/**
	 * Read position shared by both chunk loops: it indexes addressTable in steps 32-33, is reset
	 * to 0 there, then indexes firmwareData in steps 10-11.
	 */
	int dataOffset = 0;
	int firmwareSize = 0;
	/**
	 * Set by a chunk state when 16 or fewer bytes remain, so the matching wait state knows the
	 * acknowledged chunk was the final one.
	 */
	private boolean lastChunk = false;
	
	private long defaultStartAddress;
	private long defaultEndAddress;
	
	// Data buffer received
	
    private byte[] responseData = new byte[20];
    private static String networkName;
    
	// UI elements
	
	static String moduleMac; // MAC Address of the module to update
		
	private ImageView titleImage;
	TextView controlButton;
	
	private TextView titleText;
	private TextView fileInfoText;
	
	ProgressBar progressBar;
	
	private SeekBar loadingSeekBar;
	
	TextView statusText;
	TextView progressText;
	TextView checkSumText;
	
	// Read the Data received from Xenon, transform in String. Check if is correct
	
	private String readResponse(byte cmd, byte resp, byte dat)
	{
		// Returns "0" when nothing was received or an exception occurs, and "2" when the echoed
		// command differs from cmd or, for status replies, the status byte differs from resp. It
		// returns "1" when that status matches, and for data replies (dat > 0) the UTF-8 decoding
		// of the whole 20-byte responseData. Callers compare with ==, which matches because these
		// literals are the same interned constants; a decoded data string never equals them.
		List<Byte> byteBuff = new ArrayList<Byte>();
		String resString;		
			
		try
	    {
			if (NetworkControlActivity.bluetoothManager.getReceivedLength() > 0)
			{
				NetworkControlActivity.bluetoothManager.copyReceivedData(byteBuff);
				
				// Received byte 0 is the echoed command; the bytes after it are copied from
				// responseData index 0, so responseData[0] holds the status or the first data
				// byte.
				byte command = (byte) (byteBuff.get(0) & 0xFF);
				
				// Clearing first keeps bytes of a longer earlier reply out of this one; at most 19
				// bytes are copied because i stops below responseData.length.
				Arrays.fill(responseData, (byte) 0);
				
				Byte i = 1;
				
				while(i<byteBuff.size() && i<responseData.length)
				{
					responseData[i-1] = (byte) (byteBuff.get(i) & 0xFF);
					i++;					
				}
				
				if(command == cmd)
				{
					if(dat > 0)
					{
					    try
					    {
					        resString = new String(responseData, "UTF-8");	      		        
							return resString;
					    }
					    catch (Exception e)
					    {
					    	AppUtils.logMessage(getClass().getSimpleName(), "Exception to send Data over Ble");
					    	return "0";
					    }
					}
					else
					{
						if(responseData[0] == resp)
						{
							return "1";
						}
					    return "2";	    					    				
					}
				}
				return "2";				
			}				
	    }
	    catch (Exception e)
	    {
	    	AppUtils.logMessage(getClass().getSimpleName(), "Exception on parsingResponse");
	    }
		return "0";	
	}		
	
	// Send the data for the Bluetooth Communication
	
	private void sendCommand(byte cmd, byte[] payload, byte len)
	{
		// Frames a command as 0xEF, the command byte, then len payload bytes; with len 0 the
		// payload is never read, so callers pass null. For example, cmd 0x04 with four address
		// bytes sends six bytes.
		byte[] data = new byte[len + 2];
		byte count;
		
		try
		{
			data[0] = (byte) 0xEF;
			data[1] = cmd;
			
			if(len > 0)
			{
				count = 0;
				while(count < len)
				{
					data[count + 2] = payload[count];
					count++;
				}
			}									
			NetworkControlActivity.bluetoothManager.writeBytesAsync(data, moduleMac);
		}
		catch (Exception e)
	    {
			// Write failures are only logged; the caller's wait state then gets no reply and ends
			// in timeout state 100 once waitCount runs out.
			AppUtils.logMessage(getClass().getSimpleName(), "Exception to send Data over Ble");			    
	    }		
	}
	
	// Set the counter used while waiting for a response
	
	private void setWaitCount(int delayMs)
	{
		// The value is a count that isWaitDone tests against zero, not a delay posted to a
		// Handler.
		waitCount = delayMs;
	}
	
	// Dialog for Error
	
	void showErrorDialog(String alertMsg)
	{
		String titolo = "<font color='#000000'>".concat(getString(R.string.popup_bootloader)).concat("</font>");
		
		// Error box whose only button closes the activity; setCanceledOnTouchOutside(false) below
		// stops outside touches from dismissing it.
		AlertDialog alert = new AlertDialog.Builder(BootLoaderDirectActivity.this)
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setTitle(Html.fromHtml(titolo))
		        .setMessage(alertMsg)
		        .setPositiveButton(R.string.popup_ok, new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int whichButton)
		            {		      
		            	BootLoaderDirectActivity.this.finish();
		            } 
		        }).show();
		alert.setCanceledOnTouchOutside(false);
		LayoutUtils.tintDialogDivider(alert);			
	}
	
	// Timed state transition
		
	private void scheduleNextStep(int delayMs)
	{
		if(destroyed)
		{
			return;
		}
		// Each call posts one BootLoaderRetryTask through a new Handler on the calling thread's
		// looper; processStep calls this with 30 at its end, which keeps the loop going.
		Handler wakeUpHandler = new Handler();
		wakeUpHandler.postDelayed(new BootLoaderRetryTask(this), delayMs);
	}	
	
	// Dialogue for confirmation
	
	void showConfirmDialog(String alertMsg)
	{
		String titolo = "<font color='#000000'>".concat(getString(R.string.popup_bootloader)).concat("</font>");
		
		AlertDialog alert = new AlertDialog.Builder(BootLoaderDirectActivity.this)
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setTitle(Html.fromHtml(titolo))
		        .setMessage(alertMsg)
		        .setPositiveButton(R.string.popup_yes, new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int whichButton)
		            {		            	
		            	// Accepting moves mode 1 or 2 to 10; any other mode is left unchanged.
		            	if(mode == 1)
		            	{
		            		mode = 10;		            		
		            	}
		            	else if(mode == 2)
		            	{
		            		mode = 10;
		            	}
		            } 
		        })
		        .setNegativeButton(R.string.popup_no, new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int whichButton)
		        	{
		        		// Declining resets mode to 0 whatever it held before.
		        		mode = 0;		            		            				
		        	} 
		        })		        
		        .show();
		alert.setCanceledOnTouchOutside(false);
		LayoutUtils.tintDialogDivider(alert);			
	}	
	
	private void applyActivityTheme() {
		LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
	}

	private void initViews() {
		findViews();
		styleViews();
		setupControlButton();
		setupSeekBar();
		applyContentTheme();
	}	
	
	/**
	 * Called in onCreate before startStateMachine, so mode, lastResult and activeFlag hold their
	 * start values when the first scheduled callback runs.
	 */
	final void resetState()
	{
		mode = 0;
		lastResult = 0;
		activeFlag = 1;		
	}

	private void findViews() {
		this.titleImage = (ImageView) findViewById(R.id.light_control_activity_select_timer_image_view_title);
		this.titleText = (TextView) findViewById(R.id.light_control_activity_select_timer_text_view_title);
		this.checkSumText = (TextView) findViewById(R.id.textViewCheckSum);
		this.checkSumText.setVisibility(View.INVISIBLE);
		this.progressBar = (ProgressBar) findViewById(R.id.light_control_activity_select_timer_progressbar_read_data_timers);
		this.progressBar.setVisibility(View.INVISIBLE);
		this.loadingSeekBar = (SeekBar) findViewById(R.id.light_control_activity_splash_screen_seek_bar_loading);
		this.loadingSeekBar.setProgress(0);
		// Placeholder range until steps 9 and 31 set the maximum to firmwareSize.
		this.loadingSeekBar.setMax(101);
		this.controlButton = (TextView) findViewById(R.id.light_control_decoupler_module_control_button);
		this.statusText = (TextView) findViewById(R.id.textLabelStatus);
		this.fileInfoText = (TextView) findViewById(R.id.textLabelFirmwareFileInfo);
		this.progressText = (TextView) findViewById(R.id.textLabelProgressDownload);
	}
	
	private void styleViews()
	{
		LayoutUtils.setImageResourceScaled(this.titleImage, R.drawable.little_gear_demo, 0.5, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
		this.titleImage.setOnClickListener(new FirmwareChecksumClickListener2(this));
		
		this.titleText.setTextSize(19);
		this.titleText.setText(getString(R.string.light_control_activity_bootloader_text_view_title));		
		this.statusText.setTextSize(19);
		this.statusText.setText(getString(R.string.light_control_activity_bootloader_connected_version));
		
		this.fileInfoText.setTextSize(19);
		this.progressText.setTextSize(19);
		this.progressText.setText(getString(R.string.light_control_activity_bootloader_firmware_byte_len).concat(" 0 kB."));
	}
	
	private void setupSeekBar() {
		// Width is three times the control button's layout width; the thumb is removed so it shows
		// only as a bar.
		this.loadingSeekBar.getLayoutParams().width = this.controlButton.getLayoutParams().width * 3;
		this.loadingSeekBar.setThumb(null);
		this.loadingSeekBar.setOnTouchListener(new ConsumeDirectTouchListener(this));
	}
	
	private void setupControlButton()
	{
		this.controlButton.setText(getString(R.string.light_control_activity_bootloader_control_button));
		this.controlButton.setTextSize(18);
		this.controlButton.setOnClickListener(new DisableDownloadClickListener(this));
	}
	
	private void loadBootConfig()
	{
		try
		{
            // Reads raw resource boot line by line: one skipped line, then appStartAddress,
            // blockSize, versionHigh, versionLow, start address and end address, in that order.
            // Integer.decode accepts decimal or 0x and # hex, so 0x8000 gives 32768; the version
            // lines keep only their low 8 bits.
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(getApplicationContext().getResources().openRawResource(R.raw.boot)));
            
            inputStream.readLine(); // Comment
			appStartAddress =  Integer.decode((inputStream.readLine()));
			blockSize =  Integer.decode((inputStream.readLine()));
			versionHigh =  (byte) Integer.decode((inputStream.readLine())).intValue();
			versionLow =  (byte) Integer.decode((inputStream.readLine())).intValue();
			defaultStartAddress = startAddress =  Integer.decode((inputStream.readLine()));
			defaultEndAddress = endAddress =  Integer.decode((inputStream.readLine()));
			
			inputStream.close();
		}
		catch (IOException e)
		{
			// With both addresses zero, the erase loop erases once at address 0 and moves on,
			// because 1024 >= 0.
			startAddress = 0;
			endAddress = 0;
		}
	}
	
	private void applyContentTheme() {
		LayoutUtils.applyFont(this, (ViewGroup) findViewById(android.R.id.content));
	}
	
	final void startUpdate()
	{		
		// Posts the tick at retryDelay - 7 = 43 ms and the first step after 50 ms; any exception
		// while posting is dropped.
		retryDelay = 50;
		
		try
		{
			scheduleTimerTick();
			scheduleNextStep(50);
			
		}
		catch(Exception ex)
		{
			
		}
	}
	
	final void scheduleTimerTick()
	{
		if(destroyed)
		{
			return;
		}
		Handler wakeUpHandler = new Handler();
		wakeUpHandler.postDelayed(new ScheduleTickRunnable(this), retryDelay-7);		
	}	
	
	final void startStateMachine()
	{
		if(destroyed)
		{
			return;
		}
		Handler wakeUpHandler = new Handler();
		// Posts BootLoaderScheduler once, 200 ms later, unless onDestroy has already run.
		wakeUpHandler.postDelayed(new BootLoaderScheduler(this), 200);		
	}	
	
	private boolean isWaitDone()
	{
		return waitCount == 0;
	}
	
	final void processStep()
	{
    	// Runs exactly one state per call, using the static step as the state, and ends by posting
    	// itself again 30 ms later; only state 101 returns without re-posting, which stops the
    	// loop.
    	List<Byte> byteBuff = new ArrayList<Byte>();
    	
    	InputStream binFile;
    	
    	byte[] buffer;
    	    	
		byte count;		
		int index;
		int temp;
		int sumCrc = 0;
		int sumCrc2 = 0;
		
		// ----------------------- EseguoGoPBootloadStep ---------------------------------- //
						
		String resString;    		    	
				
		switch(step)
		{
			case 0:
			{
				step = 0;
				break;
			}
			
			case 1: // Load info of the Firmware file
			{
				// Clear Firmware Buffer
				
				Arrays.fill(firmwareData, (byte) 0);
				// Both chunk loops start from offset 0 with lastChunk cleared.
				dataOffset = 0;
				lastChunk = false;
				
				try
				{						
					byteBuff.clear();
					parsedFirmware = new ArrayList();
					parsedFirmware.clear();
					
					binFile = getResources().openRawResource(R.raw.aag_app);
															
					// A resource larger than the 155000-byte buffer makes read throw; the catch
					// below sends the machine back to step 0.
					firmwareSize = binFile.available();		
									
					// Reads into the 155000-byte buffer until firmwareSize bytes from available()
					// are in or the stream ends. firmwareSize bounds the copy below.
					int readTotal = 0;
					int readCount;
					while(readTotal < firmwareSize && (readCount = binFile.read(firmwareData, readTotal, firmwareSize - readTotal)) > 0)
					{
						readTotal += readCount;
					}
					// firmwareSize becomes the count really read, which is less than available()
					// if the stream ended early.
					firmwareSize = readTotal;
					
					binFile.close();
					
					firmwareParser = new DeflateEncoder();
										
					index = 0;
					while(index < firmwareSize)
					{
						byteBuff.add(firmwareData[index]);
						index++;
					}
					
					parsedFirmware = firmwareParser.compress(byteBuff);
					
					// The buffer is cleared so only the compressed bytes written below remain;
					// every byte past them stays zero, which the padding relies on.
					Arrays.fill(firmwareData, (byte) 0);
					
					Arrays.fill(addressTable, (byte) 0);
					
					index = 0;
					
					for(int i = 0; i < ((List)parsedFirmware.get(0)).size(); i++)
					{
						// Each int is stored big-endian in two bytes, so 0x1234 becomes 0x12,
						// 0x34; bits above 16 are dropped.
						addressTable[index++] = (byte) (((int) ((List)parsedFirmware.get(0)).get(i)) >> 8  & 0xFF);
						addressTable[index++] = (byte) (((int) ((List)parsedFirmware.get(0)).get(i)) & 0xFF);
					}								
					
					// Convert the List of firmware to an array
					
					firmwareSize = ((List)parsedFirmware.get(1)).size();
												
					// From here firmwareSize counts the compressed bytes, and the image sent in
					// step 10 is this list's content.
					for(int i = 0; i < ((List)parsedFirmware.get(1)).size(); i++)
					{
						firmwareData[i] = (byte) ((int) ((List)parsedFirmware.get(1)).get(i) & 0xFF);
					}												
					
					// Pad with zeros to align to word boundary if necessary
					
					temp = 0;
					// Example: 10 bytes give 10 % 4 = 2, so temp is 2, firmwareSize becomes 12 and
					// two zeros are appended to the list; firmwareData[10] and [11] are already
					// zero from the clear above.
					if((firmwareSize % 4) != 0)
					{
						temp = 4 - (firmwareSize % 4);
						firmwareSize += (4 - (firmwareSize % 4));
						for(byte i=0; i<temp; i++)
						{
							((List)parsedFirmware.get(1)).add(0);
						}
					}
			        								
					// Calculate checksum for the whole of firmware	
					
					index = 0;					
					
					// Two running sums over the padded image using signed byte values: sumCrc adds
					// each byte and sumCrc2 adds each new sumCrc. For bytes 1, 2, 0, 0, sumCrc
					// ends at 3 and sumCrc2 at 1+3+3+3 = 10, so checksumLow is (3-10) & 0xFF = 249
					// and checksumHigh is (10-3-3) & 0xFF = 4.
					sumCrc = 0;
					sumCrc2 = 0;
					
					while(index < ((List)parsedFirmware.get(1)).size())
					{
						sumCrc += firmwareData[index];
						sumCrc2 += sumCrc;
						index++;
					}		
					
					checksumLow = (byte) ((sumCrc  - sumCrc2) & 0xFF);
					checksumHigh = (byte) ((sumCrc2  - sumCrc - sumCrc) & 0xFF);									
					
					// ---------- End of the Firmware info reading ---------- //				
					
					step = 2;					
				}
				catch (Exception e)
				{
					AppUtils.logMessage(getClass().getSimpleName(), "Error On Read Firmware File");
					// Any failure while preparing the image, including a buffer overrun, leaves
					// the machine idle in step 0.
					step = 0;
				}
				
				break;
			}
			
			case 2: // Check the connection with Xenon
			{
				// Stale received bytes are dropped first, so the reply read in step 3 belongs to
				// this check.
				NetworkControlActivity.bluetoothManager.clearReceivedData();
				
				// Send command to check
				
				sendCommand((byte) 0x01, null, (byte) 0x00);	
				
				// Waits for a count of 200, more than the 150 given to the later replies.
				setWaitCount(200);
				
				step = 3;
				break;
			}
			
			case 3: // Waiting for connect
			{
				if (!isWaitDone())
				{
					// A matching 0x06 status advances, a wrong reply goes to communication error
					// 96, and "0" (nothing received yet) keeps polling in this state.
					resString = readResponse((byte) 0x01, (byte) 0x06, (byte) 0);
					
					if(resString == "1")
					{
						step = 4;
					}
					else if(resString == "2")
					{
						step = 96;
					}
				}
				else
				{
					step = 100;
				}
				
				break;
			}
			
			case 4: // Get the Firmware version of the Bootloader
			{
				sendCommand((byte) 0x02, null, (byte) 0x00);
				
				setWaitCount(150);
				
				step = 5;
				break;
			}
			
			case 5: // Waiting the receive of the version
			{
				if (!isWaitDone())
				{
					// With dat 4, any reply echoing command 0x02 comes back as a decoded string
					// and counts as the version; a reply for another command returns "2" and is
					// ignored here instead of being treated as an error.
					resString = readResponse((byte) 0x02, (byte) 0x00, (byte) 0x04);
					
					if(resString == "0" || resString == "2")
					{
						// Do nothing
					}
					else
					{
						// The version string is shown on the UI thread, and the erase loop starts
						// from startAddress.
						runOnUiThread(new BootLoaderVersionTask(this, resString));
						
						// Jump to Step to erase FLASH
						
						eraseAddress = startAddress;
						
						step = 6;
					}
				}
				else
				{
					step = 100;
				}
				
				break;
			}
			
			case 6: // Erase the Application flash
			{
				byteBuff = new ArrayList<Byte>();
				
				byteBuff.clear();
				
				byteBuff.add((byte) 0x00);
				// Payload is 0x00 then the 1024-byte page number of eraseAddress, truncated to 8
				// bits: 0x8000 gives page 32, and page 256 would be sent as 0.
				byteBuff.add((byte) (eraseAddress/1024));				
				
				fileInfoText.setText("Clear flash " + (byteBuff.get(1) & 0xFF));				
				
				count = 0;
								
				buffer = new byte[0x50];
								
				while(!byteBuff.isEmpty() && count < buffer.length)
				{
					buffer[count++] = byteBuff.remove(0);
				}										
				
				// Only the first two bytes of the 0x50 buffer are sent.
				sendCommand((byte) 0x03, buffer, (byte) 0x02);										
				
				setWaitCount(150);		
				
				step = 7;
				break;
			}
			
			case 7: // Wait Erase Flash done
			{
				if(!isWaitDone())
				{
					resString = readResponse((byte) 0x03, (byte) 0x06, (byte) 0x00);
					
					if(resString == "1")
					{
						// Each acknowledged erase moves on one 1024-byte page; with start 0x8000
						// and end 0x9000, four pages are erased before step 30.
						eraseAddress += 1024;
						
						if(eraseAddress >= endAddress)
						{	
							// Go to Program the Flash
							fileInfoText.setText("Download Settings Data");
							
							// Erase is finished; the settings row is written first, before the
							// image.
							step = 30;
						}
						else
						{
							step = 6;
						}
					}
					else if(resString == "2")
					{
						step = 96;
					}
				}
				else
				{
					step = 100;
				}
				
				break;
			}
			
			case 8: // Set the Addressing Flash
			{
				buffer = new byte[0x50];
				
				// startAddress goes out big-endian, most significant byte first: 0x00012345 is
				// sent as 00 01 23 45.
				buffer[0] = (byte) ((startAddress >> 24) & 0xFF);
				buffer[1] = (byte) ((startAddress >> 16) & 0xFF);
				buffer[2] = (byte) ((startAddress >> 8) & 0xFF);
				buffer[3] = (byte) ((startAddress & 0xFF) & 0xFF);
				
				sendCommand((byte) 0x04, buffer, (byte) 0x04);
				
				setWaitCount(150);
				
				step = 9;
				break;				
			}
			
			case 9: // Waiting Done
			{
				if(!isWaitDone())
				{
					resString = readResponse((byte) 0x04, (byte) 0x06, (byte) 0x00);
					
					if(resString == "1")
					{
						// The progress bar's range switches to the image size before writing
						// begins.
						loadingSeekBar.setMax(firmwareSize);
						loadingSeekBar.setProgress(0);
						
						// Go to Program the Flash 
						
						step = 40; 						
					}
					else if(resString == "2")
					{
						step = 96;
					}
					
				}
				else
				{
					step = 100;
				}
				
				break;
			}
			
			case 10: // Write a chunk of the firmware data
			{
				// A chunk payload is a length byte followed by up to 16 data bytes, so sendCommand
				// gets buffer[0] + 1 bytes.
				buffer = new byte[ 25];
				
				Arrays.fill(buffer, (byte) 0x00);
				
				// Check if last chunk is less than 17 Byte
				
				if((firmwareSize - dataOffset) < 17)
				{
					// With 16 or fewer bytes left this is the final chunk. For a 40-byte image the
					// offset goes 0, 16, 32, then 8 bytes remain and go as the last chunk; because
					// firmwareSize is a multiple of 4, the last chunk is 4, 8, 12 or 16 bytes.
					buffer[0] = (byte) (firmwareSize - dataOffset);
					
					lastChunk = true;
				}
				else
				{
					buffer[0] = 16;
				}
				
				count = 1;
				
				while ( count < (buffer[0] + 1))
				{
					buffer[count++] = firmwareData[dataOffset++];
				}
				
				sendCommand((byte) 0x05, buffer, (byte) (buffer[0] + 1));
				
				setWaitCount(150);
				
				step = 11;
				break;
			}
			
			case 11: // Waiting Write Data Flash Done
			{
				if(!isWaitDone())
				{
					resString = readResponse((byte) 0x05, (byte) 0x06, (byte) 0x00);
					
					if(resString == "1")
					{
						if(lastChunk)
						{							
							runOnUiThread(new DownloadCompleteTask(this));							
							// The bar is filled to the full image size once the last chunk is
							// acknowledged; checksum verification follows.
							loadingSeekBar.setProgress(firmwareSize);
							step = 12;
						}
						else
						{							
							runOnUiThread(new DownloadProgressTask(this));							
							loadingSeekBar.setProgress(dataOffset);
							step = 10;
						}
					}
					else if(resString == "2")
					{
						step = 96;
					}
				}
				else
				{
					step = 100;
				}
				
				break;
			}
			
			case 12: // Request the checksum of the written range
			{
				buffer = new byte[0x50];
								
				// The checked range starts 16 bytes after startAddress, past the record step 40
				// sends before the image, and spans firmwareSize bytes, the same data summed in
				// step 1; both ends go big-endian.
				long tempLong = startAddress + 16;
				
				buffer[0] = (byte) ((tempLong >> 24) & 0xFF);
				buffer[1] = (byte) ((tempLong >> 16) & 0xFF);
				buffer[2] = (byte) ((tempLong >> 8) & 0xFF);
				buffer[3] = (byte) ((tempLong & 0xFF) & 0xFF);
				
				tempLong += firmwareSize;
				
				buffer[4] = (byte) ((tempLong >> 24) & 0xFF);
				buffer[5] = (byte) ((tempLong >> 16) & 0xFF);
				buffer[6] = (byte) ((tempLong >> 8) & 0xFF);
				buffer[7] = (byte) ((tempLong & 0xFF) & 0xFF);
				
				sendCommand((byte) 0x06, buffer, (byte) 0x08);
				
				setWaitCount(150);
				
				step = 13;
				break;
			}
			
			case 13: // Waiting Message To checksum
			{
				if(!isWaitDone())
				{
					resString = readResponse((byte) 0x06, (byte) 0x00, (byte) 0x02);
					
					// "0" keeps waiting and "2" is a communication error; any decoded reply is
					// checked against the step 1 values, low byte first, and a mismatch goes to
					// checksum error 98.
					if(resString == "0" || resString == "2")
					{
						if(resString == "2")
						{							
							step = 96;
						}
					}
					else
					{
						// Verify the checksum received
						
						if((checksumLow == responseData[0]) && (checksumHigh == responseData[1]))
						{
							step = 14;
						}
						else
						{
							step = 98;
						}						
					}
				}
				else
				{
					step = 100;
				}
				
				break;
			}
			
			case 14: // Send Bootload Metadata Packet
			{
				buffer = new byte[0x50];
				
				// Length 12, then four fixed bytes, appStartAddress big-endian, the two version
				// bytes and two 0xFF bytes: 13 bytes in all, sent with write command 0x05 like a
				// data chunk.
				buffer[0] = 0x0C;
				buffer[1] = (byte) 0xFE;
				buffer[2] = (byte) 0x99;
				buffer[3] = (byte) 0xFE;
				buffer[4] = (byte) 0x88;
				
				buffer[5] = (byte) ((appStartAddress >> 24) & 0xFF);
				buffer[6] = (byte) ((appStartAddress >> 16) & 0xFF);
				buffer[7] = (byte) ((appStartAddress >> 8) & 0xFF);
				buffer[8] = (byte) ((appStartAddress & 0xFF) & 0xFF);
				
				buffer[9] = versionHigh;
				buffer[10] = versionLow;
				
				buffer[11] = (byte) 0xFF;
				buffer[12] = (byte) 0xFF;
				
				sendCommand((byte) 0x05, buffer, (byte) (buffer[0] + 1));
				
				setWaitCount(150);
				
				step = 15;
				break;
			}
			
			case 15: // Waiting Write Done
			{
				if(!isWaitDone())
				{
					resString = readResponse((byte) 0x05, (byte) 0x06, (byte) 0x00);
					
					if(resString == "1")
					{
						// Go to exit bootload mode
						
						step = 90;
						
						byte[] tempBuff = new byte[2];
						
						tempBuff[0] = 0x00;
						tempBuff[1] = 0x00;
												
						// The length is tempBuff[1], which is 0, so command 0x08 goes out with no
						// payload; its reply is never read, and step 90 only waits for waitCount
						// to reach zero.
						sendCommand((byte) 0x08, tempBuff, (byte) tempBuff[1]);
						
						setWaitCount(100);
					}
					else if(resString == "2")
					{
						step = 96;
					}
				}
				else
				{
					step = 100;
				}
						
				
				break;
			}
			
			case 30: // Write Settings Memory to Flash
			{				
				buffer = new byte[0x50];
				
				// The settings row sits 2048 bytes below endAddress: with end 0x20000 the address
				// sent is 0x1F800.
				long tempLong = endAddress - 2048;
				
				buffer[0] = (byte) ((tempLong >> 24) & 0xFF);
				buffer[1] = (byte) ((tempLong >> 16) & 0xFF);
				buffer[2] = (byte) ((tempLong >> 8) & 0xFF);
				buffer[3] = (byte) ((tempLong & 0xFF) & 0xFF);
				
				sendCommand((byte) 0x04, buffer, (byte) 0x04);
				
				setWaitCount(150);
				
				step = 31;
				break;	
			}
			
			case 31: // Waiting Done
			{
				if(!isWaitDone())
				{
					resString = readResponse((byte) 0x04, (byte) 0x06, (byte) 0x00);
					
					if(resString == "1")
					{
						loadingSeekBar.setMax(firmwareSize);
						loadingSeekBar.setProgress(0);
						
						// Go to Program the Flash 
						
						step = 32; 
					}
					else if(resString == "2")
					{
						step = 96;
					}					
				}
				else
				{
					step = 100;
				}
				
				break;
			}
			
			case 32: // Write a chunk of the settings data
			{
				buffer = new byte[ 25];
				
				Arrays.fill(buffer, (byte) 0x00);
				
				// Check if last chunk is less than 17 Byte
				
				if((1024 - dataOffset) < 17)
				{
					// Settings data is always 1024 bytes of addressTable: 63 chunks of 16 bring
					// dataOffset to 1008, then the 16 left go as the last chunk, 64 chunks in all.
					buffer[0] = (byte) (1024 - dataOffset);
					
					lastChunk = true;
				}
				else
				{
					buffer[0] = 16;
				}
				
				count = 1;
				
				while ( count < (buffer[0] + 1))
				{
					buffer[count++] = addressTable[dataOffset++];
				}
				
				sendCommand((byte) 0x05, buffer, (byte) (buffer[0] + 1));
				
				setWaitCount(150);
				
				step = 33;
				break;
			}
			
			case 33: // Wait Write Data Flash Done
			{
				if(!isWaitDone())
				{
					resString = readResponse((byte) 0x05, (byte) 0x06, (byte) 0x00);
					
					if(resString == "1")
					{
						if(lastChunk)
						{
							// Offset and lastChunk are reset here so the image loop in step 10
							// starts from the beginning; the percentage then shows 0.
							dataOffset = 0;
							lastChunk = false;
							loadingSeekBar.setProgress(dataOffset);
							progressText.setText("Download: " + (int)((dataOffset/(double) firmwareSize)*100) + "%");
							
							fileInfoText.setText(getString(R.string.popup_bootloader_firmware_byte_len) + " " + firmwareSize + " Byte");
							
							step = 8;							
						}
						else
						{
							loadingSeekBar.setProgress(dataOffset);
							// The percentage is dataOffset over firmwareSize truncated to an int,
							// so 512 against a 2048-byte size shows 25%.
							progressText.setText("Download: " + (int)((dataOffset/(double) firmwareSize)*100) + "%");
							
							step = 32;
						}
					}
					else if(resString == "2")
					{
						step = 96;
					}
				}
				else
				{
					step = 100;
				}
				break;
			}
			
			case 40: // Write Settings Row Address
			{
				// Write General Settings Data
				
				buffer = new byte[ 25];
				
				Arrays.fill(buffer, (byte) 0x00);
								
				// Fixed 16-byte record: 0xFE, 0x88, 0xFE, 0x88 written as signed bytes, then
				// twelve zeros, sent as 17 bytes just before the image.
				buffer[0] = 16;
				buffer[1] = -2;
				buffer[2] = -120;
				buffer[3] = -2;
				buffer[4] = -120;
				
				count = 5;
				
				while ( count < (buffer[0] + 1))
				{
					buffer[count++] = 0;
				}
				
				sendCommand((byte) 0x05, buffer, (byte) (buffer[0] + 1));
				
				setWaitCount(50);
				
				step = 41;
				break;
			}

			case 41: // Wait before writing the firmware data
			{
				// No reply is read for the step 40 record; the machine only waits for waitCount to
				// reach zero and then starts the image chunks.
				if (isWaitDone())
				{
					step = 10;
				}
				break;
			}			
			
			case 90: // Waiting Update Completed
			{
				// Reached only after step 15's final command; once its wait ends, the completion
				// runnable runs on the UI thread and the machine returns to idle.
				if(isWaitDone())
				{							
					runOnUiThread(new DownloadCompleteRunnable2(this));
					
					step = 0;
				}
				
				break;
			}
			
			case 96: // Go to Communication Error
			{
				runOnUiThread(new CmdErrorRunnable(this));
				
				// The communication error is shown once, then step 97 keeps the loop spinning
				// without doing anything.
				step = 97;
				break;
			}
			
			case 97: // Stuck
			{
				step = 97;
				break;
			}
			
			case 98: // Go to CheckSum Error Message	
			{
				// Go to Checksum Err Message
			
				runOnUiThread(new VerifyErrorRunnable2(this));
				
				// Same pattern for the checksum error: shown once, then step 99 spins.
				step = 99;
				break;
			}
			
			case 99:
			{
				step = 99;
				break;
			}
			
			case 100: // Go to Timeout
			{
				// Go to Show Timeout Message
				
				runOnUiThread(new TimeoutErrorRunnable(this));
				
				// Timeout shows its message, then 101 sets step 0 and returns without re-posting,
				// the only state that ends the loop.
				step = 101;
				break;
			}		
		
			case 101: // Exit
			{
				step = 0;
				return;
			}
		}
			
		scheduleNextStep(30);
		
		// ------------------ EseguoPBootloadStep ------------------------------------- //	
	}	
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so back does not finish the activity here; step 0
		// parks the state machine, and two runnables follow at 700 ms and 1500 ms.
		NetworkControlActivity.bluetoothManager.writeString(moduleMac);
		step = 0;
		activeFlag = 0;
		
		new Handler().postDelayed(new ClearNetworkCallbacksRunnable(this), 700);
		new Handler().postDelayed(new RestartAfterDirectRunnable(this), 1500);
		
		AppUtils.logMessage(getClass().getSimpleName(), "onBackPressed");
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{			
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.light_control_activity_bootloader);
		
		Bundle bundle = getIntent().getExtras();
		// Both extras default to an empty string when absent; moduleMac is static and is the
		// target of every sendCommand write.
		moduleMac = bundle.getString("moduleMac", ""); // Get the MAC Address of the Xenon to Update
		networkName = bundle.getString("networkName", ""); // Get the NetworkName
		
		applyActivityTheme();
		initViews();
		// Fills the addresses before resetState and before the first scheduled step can use them.
		loadBootConfig();
		
		resetState();
		
		startStateMachine(); // Start the Bootloading
	}
	
	@Override
	public void onDestroy()
	{
		AppUtils.logMessage(getClass().getSimpleName(), "onDestroy");
		
		destroyed = true;

		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.light_control_activity_select_timer_menu_close:
				
				try
				{
					setResult(RESULT_OK, new Intent());
					
					finish();
				}
				catch(Exception ex){}				
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart()
	{
		// A missing HomePageActivity.bluetoothManager finishes the screen; otherwise
		// NetworkControlActivity is marked inactive, while this class sends through
		// NetworkControlActivity.bluetoothManager.
		if(HomePageActivity.bluetoothManager==null)
		{
			finish();
		}
		else
		{
			NetworkControlActivity.setActive(false);
		}
		
		// The screen is kept on from start until onStop clears the flag.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		AppUtils.logMessage(getClass().getSimpleName(), "onStart");
		
        super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// When AppUtils reports the app is not running, the whole process is killed on stop.
		if(AppUtils.isAppNotRunning())
		{
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}
		AppUtils.logMessage(getClass().getSimpleName(), "onStop");
		
		super.onStop();
	}
}
