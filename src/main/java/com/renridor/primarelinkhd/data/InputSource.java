/*
 * Holds one entry of an input list and decides which drawable resource shows it. Each entry
 * carries a fixed index, a name, an alias, a status, an enable value, visibility and per-input
 * settings such as gain, balance and auto sense. isCD and isLineIn classify this object's own
 * name, while isLocalInputIcon checks any string passed to it against the same fixed list that
 * isLineIn uses. getIcon switches on the own name and, for a few names only, also reads its string
 * argument or the alias.
 */
package com.renridor.primarelinkhd.data;

import android.util.Log;

import com.renridor.primarelinkhd.R;

public class InputSource {

	
	private String name = null;
	private int status = 0;
	private int enable = 0;
	/**
	 * The first constructor sets this to an empty string and the second stores it as given.
	 * getIcon switches on it for the "Stream" name, so it must not be null there.
	 */
	private String alias;
	private boolean visible=true;
	private int autoSense;
	/**
	 * Set once by either constructor and never changed afterwards; it has no setter.
	 */
	public final int index;
	private int volumeOption;
	private int gain;
	private int inputBalance;
	
	public int getInputBalance() {
		return inputBalance;
	}

	public void setInputBalance(int inputBalance) {
		this.inputBalance = inputBalance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAlias() {
		return alias;			
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getAutoSense() {
		return autoSense;
	}

	public void setAutoSense(int autoSense) {
		this.autoSense = autoSense;
	}

	public int getVolumeOption() {
		return volumeOption;
	}

	public void setVolumeOption(int volumeOption) {
		this.volumeOption = volumeOption;
	}

	public int getGain() {
		return gain;
	}

	public int getIndex() {
		return index;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	/**
	 * Sets alias to an empty string instead of null, so a "Stream" entry built here falls to the
	 * generic stream icon in getIcon rather than throwing.
	 */
	public InputSource(int index, String name, int status, int enable) {
		this.index = index;
		this.name = name;
		this.status = status;
		this.alias = "";
		this.enable=enable;
		
	}

	/**
	 * Unlike the other constructor, this one leaves enable at 0 and stores alias unchecked.
	 */
	public InputSource(int index, String name, String alias, int status) {
		this.index = index;
		this.name = name;
		this.alias = alias;
		this.status = status;
	}
	
	/**
	 * The check ignores case and handles null: "cd" and "Cd" both count, and a null name gives
	 * false.
	 */
	public boolean isCD(){
		if (name==null){
			return false;
		}
		if (name.equalsIgnoreCase("CD")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The match is exact and case-sensitive, so "a1" or "Stream" give false. A switch on a null
	 * String throws NullPointerException, so name must be set before this is called.
	 */
	public boolean isLineIn() {
		switch (this.name) {
		case "Previous linked input":
        	return true;
		case "Next with signal":
        	return true;
		case "Next linked input":
        	return true;
		case "A1":
        	return true;
		case "A2":
        	return true;
		case "A3":
        	return true;	
		case "A4":
        	return true;	
		case "A5":
        	return true;	
		case "A6":
        	return true;	
		case "D1":
        	return true;	
		case "D2":
        	return true;	
		case "D3":
        	return true;	
		case "D4":
        	return true;	
		case "D5":
        	return true;
		case "D6":
        	return true;	
		case "D7":
        	return true;	
		case "D8":
        	return true;	
		case "D9":
        	return true;	
		case "D10":
        	return true;
		case "D11":
        	return true;
		case "CD":
        	return true;
		case "PC/MAC":
        	return true;	        	
		default:
			return false;
		}
	}

	/**
	 * Tests the argument, not this object's name, against the same list as isLineIn; the argument
	 * must not be null.
	 */
	public boolean isLocalInputIcon(final String previousRemoteName) {
		switch (previousRemoteName) {
		case "Previous linked input":
        	return true;
		case "Next with signal":
        	return true;
		case "Next linked input":
        	return true;
		case "A1":
        	return true;
		case "A2":
        	return true;
		case "A3":
        	return true;	
		case "A4":
        	return true;	
		case "A5":
        	return true;	
		case "A6":
        	return true;	
		case "D1":
        	return true;	
		case "D2":
        	return true;	
		case "D3":
        	return true;	
		case "D4":
        	return true;	
		case "D5":
        	return true;
		case "D6":
        	return true;	
		case "D7":
        	return true;	
		case "D8":
        	return true;	
		case "D9":
        	return true;	
		case "D10":
        	return true;
		case "D11":
        	return true;	
		case "CD":
        	return true;
		case "PC/MAC":
        	return true;
		default:
			return false;
		}
	}
	/**
	 * The switch is on name, which must not be null. previousRemoteName is read only for A1, A2
	 * and D5, through substring tests, so it may be null for any other name.
	 */
	public int getIcon(final String previousRemoteName) {
		switch (name) {
		case "Previous linked input":
        	return R.drawable.ic_next_sign;
		case "Next with signal":
        	return R.drawable.ic_next_sign;
		case "Next linked input":
        	return R.drawable.ic_next_sign;
		case "A1":
			// A string containing "I25", "I15" or "SC15" anywhere picks the RCA icon: "I15" gives
			// RCA, while "ABC" gives XLR.
			if (previousRemoteName.contains("I25")||previousRemoteName.contains("I15")||previousRemoteName.contains("SC15")){
				return R.drawable.analogue_rca_new;
			}else {
				return R.drawable.analogue_xlr_new;
			}
        case "A2":
        	if (previousRemoteName.contains("I25")||previousRemoteName.contains("I15")||previousRemoteName.contains("SC15")){
        		return R.drawable.analogue_rca_new;
        	}else{
        		return R.drawable.analogue_xlr_new;
        	}
        case "A3":
        	return R.drawable.analogue_rca_new;
        case "A4":
        	return R.drawable.analogue_rca_new;
        case "A5":
        	return R.drawable.analogue_rca_new;
        case "A6":
        	return R.drawable.analogue_rca_new;
        case "D1":
        	return R.drawable.digital_optical_new;
        case "D2":
        	return R.drawable.digital_optical_new;
        case "D3":
        	return R.drawable.digital_optical_new;
        case "D4":
        	return R.drawable.digital_optical_new;
        case "D5":
        	// Unlike A1 and A2, this test has no "I25", so an "I25" string shows the optical icon
        	// for D5.
        	if (previousRemoteName.contains("I15")||previousRemoteName.contains("SC15")){
    			return R.drawable.digital_coaxial_new;
    		}else{
            	return R.drawable.digital_optical_new;
    		}
        case "D6":
        	return R.drawable.digital_optical_new;
        case "D7":
        	return R.drawable.digital_optical_new;
        case "D8":
        	return R.drawable.digital_optical_new;
        case "D9":
        	return R.drawable.digital_optical_new;
		case "D10":
			return R.drawable.digital_coaxial_new;
		case "D11":
			return R.drawable.digital_coaxial_new;
        case "CD":
        	return R.drawable.ic_cd;
        case "PC/MAC":
        	return R.drawable.digital_pc;
		case "Stream":
			// Alias matching is exact except for the two spellings of Roon: "Tidal" gives the
			// Tidal icon, but "TIDAL" falls to the generic stream icon. Every inner branch
			// returns, so control never falls through to the outer default.
			switch (alias){
				case "Roon":
					return R.drawable.roon_bottom;
				case "Qplay":
					return R.drawable.qqmusic;
				case "Spotify":
					Log.d("InputSource", "alias is Spotify");
					return R.drawable.ic_spotify;
				case "Deezer":
					return R.drawable.ic_deezer;
				case "AirPlay":
					return R.drawable.ic_airplay2;
				case "Cast":
					return R.drawable.ic_gcast;
				case "Tidal":
					return R.drawable.ic_tidal;
				case "Bluetooth":
					return R.drawable.ic_bluetooth;
				case "roon":
					return R.drawable.roon_bottom;
				default:
					return R.drawable.digital_stream;
			}
			
		// Any other name gets the RCA icon, including names that differ only in case, such as
		// "a3".
		default:
			return R.drawable.analogue_rca_new;
		}		
	}
}
