/*
 * Collects the protocol constants: single-byte values used as command payloads, and two-byte
 * command IDs that CommandUtils.getPacket copies into packet bytes 3 and 4. The same byte value
 * recurs across groups with different meanings, so a value is meaningful only together with the
 * command ID it travels with. Most ID families come as GET, INFO (or RET/RETURN) and SET on
 * consecutive second bytes, but the declaration order does not follow numeric order.
 */
package com.renridor.primarelinkhd.data;

public interface CommandValue {
    //待机和工作状态
    public static final byte POWER_STANDBY = 0X00;
    /**
     * POWER_NOT_GET (0x0F) lies outside the 0/1 pair, so it can never equal either the standby or
     * the working value.
     */
    public static final byte POWER_WORKING = 0X01;
    public static final byte POWER_NOT_GET = 0X0F;

    //静音和取消静音
    public static final byte MUTE = 0X01;
    /**
     * In this pair the set state is 1 and the cleared state is 0, the same as the panel lock pair
     * below.
     */
    public static final byte UN_MUTE = 0X00;

    //锁定和解锁面板
    public static final byte PANEL_LOCK = 0X01;
    public static final byte PANEL_UNLOCK = 0X00;

    //音频输出状态，可变和固定
    public static final byte VOLUME_VARIABLE = 0X00;
    /**
     * Same values as OUTPUT_VARIABLE/OUTPUT_FIXED and as the digital native/fixed pair.
     */
    public static final byte VOLUME_FIXED = 0X01;

    /**
     * Java bytes are signed, so -1 travels as 0xFF; code that compares an unsigned int (b & 0xFF)
     * must use 255 instead.
     */
    public static final byte NEXT_SIGNAL = -1;

    //streams 播放状态
    public static final byte CD_PAUSE = 0X00;
    public static final byte CD_PLAY = 0X01;
    /**
     * CD_PAUSE and MODE_ECO share 0x00, and only the accompanying command tells them apart.
     */
    public static final byte MODE_ECO = 0X00;
    public static final byte MODE_NORMAL = 0X01;

    public static final byte SETTING_DISABLE = 0X00;
    public static final  byte SETTING_ENABLE = 0X01;

    public static final  byte INPUT_ALL = 0X00;
    public static final  byte INPUT_WITH_SIGNAL = 0X01;

    public static final byte WIFI_BT = 0X00;
    /**
     * Four values from 0 to 3; only the first is written in hex and the rest in decimal, which
     * does not change their byte values.
     */
    public static final byte NO_WIFI_NO_BT = 1;
    public static final byte NO_BT = 2;
    public static final byte NO_WIFI = 3;

    public static final byte ANA_PRE = 0X00;
    public static final byte ANA_LINE = 0X01;

    /**
     * Declared in the order 2, 3, 1, 0, but all four values are distinct, so a single switch on
     * the byte covers them.
     */
    public static final byte WITH_SIGNAL = 0x02;
    public static final byte SIGNAL_CURRENTLY_USING = 0x03;
    public static final byte NO_SIGNAL_USING = 0x01;
    public static final byte NO_SIGNAL = 0x00;

    /**
     * Declared as int because 253 and 254 exceed the signed byte maximum of 127; cast to byte they
     * become -3 and -2, so compare them against the unsigned reading of a payload byte.
     */
    public static final int PREVIOUS_LINKED_INPUT = 253;
    public static final int NEXT_LINKED_INPUT = 254;

    /**
     * Second payload byte of the rate/mode pair described on CommandUtils.getPacket(command,
     * first, second).
     */
    public static final byte DIGITAL_OUTPUT_NATIVE = 0x00;
    public static final byte DIGITAL_OUTPUT_FIXED = 0x01;

    public static final byte OUTPUT_VARIABLE = 0x00;
    public static final byte OUTPUT_FIXED = 0x01;

    /**
     * One byte selects between the two listed rates; no other value has a constant here.
     */
    public static final byte BAUDRATE_4800 = 0x00;
    public static final byte BAUDRATE_115200 = 0x01;

    public static final byte PLAYLIST_STATUS_SUCCESS = 0x00;
    public static final byte PLAYLIST_STATUS_BUSY = 0x01;

    /**
     * Older three-step rate table whose 0x01 means 96 kHz, while the newer table below uses 0x01
     * for 48 kHz, so using the wrong table misreports the rate by one or more steps.
     */
    public static final byte DIGITAL_OUTPUT_48kHz_OLD_VERSION = 0x00;
    public static final byte DIGITAL_OUTPUT_96kHz_OLD_VERSION = 0x01;
    public static final byte DIGITAL_OUTPUT_192kHz_OLD_VERSION = 0x02;

    /**
     * Newer six-step table, 0x00 to 0x05, ascending by rate.
     */
    public static  final byte DIGITAL_OUTPUT_44_1kHz = 0x00;
    public static final byte DIGITAL_OUTPUT_48kHz = 0x01;
    public static final byte DIGITAL_OUTPUT_88_2kHz = 0x02;
    public static final byte DIGITAL_OUTPUT_96kHz = 0x03;
    public static final byte DIGITAL_OUTPUT_176_4kHz = 0x04;
    public static final byte DIGITAL_OUTPUT_192kHz = 0x05;

    /**
     * Two independent 0/1 pairs: LAST_USED and ACTIVE are both 0x00, and SPECIFIC and INACTIVE are
     * both 0x01, so the command ID decides which pair applies.
     */
    public static final byte DEFAULT_VOLUME_LAST_USED = 0x00;
    public static final byte DEFAULT_VOLUME_SPECIFIC = 0x01;
    public static final byte DEFAULT_VOLUME_ACTIVE = 0x00;
    public static final byte DEFAULT_VOLUME_INACTIVE = 0x01;

    public static final  byte RESUME_OFF = 0x00;
    public static  final byte RESUME_ON = 0x01;

    /**
     * Three repeat modes, numbered 0 to 2.
     */
    public static final byte REPEAT_OFF = 0x00;
    public static final byte REPEAT_ONE = 0x01;
    public static final byte REPEAT_ALL = 0x02;

    /**
     * Command IDs are arrays, so compare them by content with CommandUtils.equalsCommand or
     * Arrays.equals and never with ==, which checks identity. Example triplet: POWER_STATUS_GET is
     * 0x0D, INFO is 0x0E and SET is 0x0F.
     */
    public static final byte[] WIRED_SOURCE_GET = { 0x02, 0x01 };
    public static final byte[] WIRED_SOURCE_INFO = { 0x02, 0x02 };
    public static final byte[] WIRED_SOURCE_SET = { 0x02, 0x03 };
    public static final byte[] DEFAULT_VOLUME_GET = { 0x02, 0x04 };
    public static final byte[] DEFAULT_VOLUME_INFO = { 0x02, 0x05 };
    public static final byte[] DEFAULT_VOLUME_SET = { 0x02, 0x06 };
    public static final byte[] MAX_VOLUME_GET = { 0x02, 0x07 };
    public static final byte[] MAX_VOLUME_INFO = { 0x02, 0x08 };
    public static final byte[] MAX_VOLUME_SET = { 0x02, 0x09 };
    public static final byte[] MUTE_VOLUME_GET = { 0x02, 0x0A };
    public static final byte[] MUTE_VOLUME_INFO = { 0x02, 0x0B };
    public static final byte[] MUTE_VOLUME_SET = { 0x02, 0x0C };
    public static final byte[] POWER_STATUS_GET = { 0x02, 0x0D };
    public static final byte[] POWER_STATUS_INFO = { 0x02, 0x0E };
    public static final byte[] POWER_STATUS_SET = { 0x02, 0x0F };
    /**
     * Brightness has only an INFO ID among these constants.
     */
    public static final byte[] DISPLAY_BRIGHTNESS_INFO = { 0x02, 0x11 };
    public static final byte[] DISPLAY_TIMEOUT_GET = { 0x02, 0x13 };
    public static final byte[] DISPLAY_TIMEOUT_INFO = { 0x02, 0x14 };
    public static final byte[] DISPLAY_TIMEOUT_SET = { 0x02, 0x15 };
    public static final byte[] STANDBY_TIME_GET = { 0x02, 0x16 };
    public static final byte[] STANDBY_TIME_INFO = { 0x02, 0x17 };
    public static final byte[] STANDBY_TIME_SET = { 0x02, 0x18 };
    /**
     * 0x8F is 143, above the signed byte limit, so it needs a cast and is stored as -113;
     * byte-wise comparisons still match the wire value.
     */
    public static final byte[] SYSTEM_REBOOT = { 0x02, (byte)0x8f };
    /**
     * Declared after the reboot ID but numbered 0x19, between STANDBY_TIME_SET 0x18 and
     * MUTE_STATUS_GET 0x1A.
     */
    public static final byte[] FACTORY_RESET = { 0x02, 0x19 };
    public static final byte[] MUTE_STATUS_GET = { 0x02, 0x1A };
    public static final byte[] MUTE_STATUS_INFO = { 0x02, 0x1B };
    public static final byte[] MUTE_STATUS_SET = { 0x02, 0x1C };
    public static final byte[] DEVICE_VERSION_GET = { 0x02, 0x1D };
    public static final byte[] DEVICE_VERSION_INFO = { 0x02, 0x1E };
    public static final byte[] SOURCE_NAME_SET = { 0x02, 0x1F };
    public static final byte[] SELECTED_SOURCE_INFO = { 0x02, 0x20 };
    public static final byte[] BALANCE_INFO_GET = { 0x02, 0X21 };
    public static final byte[] BALANCE_INFO = { 0x02, 0X22 };
    public static final byte[] BALANCE_INFO_SET = { 0x02, 0X23 };
    public static final byte[] INPUT_STATUS_GET = { 0x02, 0X24};
    public static final byte[] INPUT_STATUS_INFO = { 0x02, 0X25};
    public static final byte[] INPUT_STATUS_SET = { 0x02, 0X26};
    public static final byte[] AUTO_SENSE_GET = { 0x02, 0X27};
    public static final byte[] AUTO_SENSE_INFO = { 0x02, 0X28};
    public static final byte[] AUTO_SENSE_SET = { 0x02, 0X29};
    public static final byte[] VOLUME_STATUS_GET = { 0x02, 0X2A};
    public static final byte[] VOLUME_STATUS_INFO = { 0x02, 0X2B};
    public static final byte[] VOLUME_STATUS_SET = { 0x02, 0X2C};
    public static final byte[] INPUT_GAIN_GET = { 0x02, 0X2D};
    public static final byte[] INPUT_GAIN_INFO = { 0x02, 0X2E};
    public static final byte[] INPUT_GAIN_SET = { 0x02, 0X2F};
    public static final byte[] INPUT_SETTING_GET = { 0x02, 0X30 };
    public static final byte[] INPUT_SETTING_INFO = { 0x02, 0X31 };
    public static final byte[] DIGITAL_OUTPUT_GET = { 0x02, 0X32 };
    public static final byte[] DIGITAL_OUTPUT_INFO = { 0x02, 0X33 };
    public static final byte[] DIGITAL_OUTPUT_SET = { 0x02, 0X34 };
    public static final byte[] SHOW_INPUT_GET = { 0x02, 0X35 };
    public static final byte[] SHOW_INPUT_INFO = { 0x02, 0X36 };
    public static final byte[] SHOW_INPUT_SET = { 0x02, 0X37 };
    public static final byte[] FRONT_PANEL_GET = { 0x02, 0X38 };
    public static final byte[] FRONT_PANEL_INFO = { 0x02, 0X39 };
    public static final byte[] FRONT_PANEL_SET = { 0x02, 0X3A };
    public static final byte[] AUTO_DIM_GET = { 0x02, 0X3B };
    public static final byte[] AUTO_DIM_INFO = { 0x02, 0X3C };
    public static final byte[] AUTO_DIM_SET = { 0x02, 0X3D };
    public static final byte[] SHOW_METADATA_GET = { 0x02, 0X3E };
    public static final byte[] SHOW_METADATA_INFO = { 0x02, 0X3F };
    public static final byte[] SHOW_METADATA_SET = { 0x02, 0X40 };
    public static final byte[] LED_BRIGHTNESS_GET = { 0x02, 0X41 };
    public static final byte[] LED_BRIGHTNESS_INFO = { 0x02, 0X42 };
    public static final byte[] LED_BRIGHTNESS_SET = { 0x02, 0X43 };
    public static final byte[] STANDBY_MODE_GET = { 0x02, 0X44 };
    public static final byte[] STANDBY_MODE_INFO = { 0x02, 0X45 };
    public static final byte[] STANDBY_MODE_SET = { 0x02, 0X46 };
    public static final byte[] WAKE_UP_GET = { 0x02, 0X47 };
    public static final byte[] WAKE_UP_INFO = { 0x02, 0X48 };
    public static final byte[] WAKE_UP_SET = { 0x02, 0X49 };
    public static final byte[] BLUETOOTH_VISIBLE_GET = { 0x02, 0X4A };
    public static final byte[] BLUETOOTH_VISIBLE_INFO = { 0x02, 0X4B };
    public static final byte[] BLUETOOTH_VISIBLE_SET = { 0x02, 0X4C };
    public static final byte[] BLUETOOTH_AUTO_CONNECT_GET = { 0x02, 0X4D };
    public static final byte[] BLUETOOTH_AUTO_CONNECT_INFO = { 0x02, 0X4E };
    public static final byte[] BLUETOOTH_AUTO_CONNECT_SET = { 0x02, 0X4F };
    /**
     * This family names its middle ID RETURN rather than INFO and uses 0x6E to 0x76, though it is
     * declared before the 0x50 block.
     */
    public static final byte[] RS232_LINK_STATUS_GET = { 0x02, 0X6E };
    public static final byte[] RS232_LINK_STATUS_RETURN = { 0x02, 0X6F };
    public static final byte[] RS232_LINK_CONNECT_SET = { 0x02, 0X70 };
    public static final byte[] RS232_AUTO_ON_SWITCH_GET = { 0x02, 0X71 };
    public static final byte[] RS232_AUTO_ON_SWITCH_RETURN = { 0x02, 0X72 };
    public static final byte[] RS232_AUTO_ON_SWITCH_SET = { 0x02, 0X73 };
    public static final byte[] RS232_AUTO_OFF_SWITCH_GET = { 0x02, 0X74 };
    public static final byte[] RS232_AUTO_OFF_SWITCH_RETURN = { 0x02, 0X75 };
    public static final byte[] RS232_AUTO_OFF_SWITCH_SET = { 0x02, 0X76 };

    /**
     * Pairs and triplets from 0x50 to 0x59 continue the GET/INFO/SET numbering.
     */
    public static final byte[] DEVICE_INFO_GET = { 0x02, 0X50 };
    public static final byte[] DEVICE_INFO = { 0x02, 0X51 };
    public static final byte[] SETTING_INFO_GET = { 0x02, 0X52 };
    public static final byte[] SETTING_INFO = { 0x02, 0X53 };
    public static final byte[] AIRPLAY_PASSWORD_GET = { 0x02, 0X54 };
    public static final byte[] AIRPLAY_PASSWORD_INFO = { 0x02, 0X55 };
    public static final byte[] AIRPLAY_PASSWORD_SET = { 0x02, 0X56 };
    public static final byte[] AUTO_RESUME_GET = { 0x02, 0X57 };
    public static final byte[] AUTO_RESUME_INFO = { 0x02, 0X58 };
    public static final byte[] AUTO_RESUME_SET = { 0x02, 0X59 };
    /**
     * Mixed-case names; the set ID is 0x62, two above the get ID.
     */
    public static final byte[] Group_Master_Name_Get = { 0x02, 0X60 };
    public static final byte[] Group_Master_Name_Set = { 0x02, 0X62 };
    /**
     * Numbered 0x5A to 0x5C, directly after AUTO_RESUME_SET 0x59, though declared later.
     */
    public static final byte[] OUTPUT_GET = { 0x02, 0X5A };
    public static final byte[] OUTPUT_INFO = { 0x02, 0X5B };
    public static final byte[] OUTPUT_SET = { 0x02, 0X5C };

    /**
     * Casing differs within this family (AnaOutput against AnaOUTPUT); the values run from 0x6B to
     * 0x6D.
     */
    public static final byte[] AnaOutput_GET =  {0x02, 0X6B};
    public static final byte[] AnaOUTPUT_INFO =  {0x02, 0X6C};
    public static final byte[] AnaOUTPUT_SET =  {0x02, 0X6D};

    /**
     * The replies here are named RET, and 0x68 to 0x6A sits just below the analog output IDs.
     */
    public static final byte[] REPEAT_GET =  { 0x02 ,0X68 };
    public static final byte[] REPEAT_RET =  { 0x02 ,0X69 };
    public static final byte[] REPEAT_SET =  { 0x02 ,0X6A };

    /**
     * Every ID in this block starts with 0x03, and the second bytes run upward from 0x01, with
     * PLAYLIST_STOP's 0x14 declared out of order between 0x09 and 0x0A.
     */
    public static final byte[] PLAYLIST_INFO_GET = { 0x03, 0x01 };//get
    public static final byte[] PLAYLIST_INFO = { 0x03, 0x02 };
    public static final byte[] PLAYLIST_SET = { 0x03, 0x03 };
    public static final byte[] PLAYLIST_ACK = { 0x03, 0x04 };
    public static final byte[] PLAYLIST_PREPARE = { 0x03, 0x05 };
    public static final byte[] PLAYLIST_TRANSFER_START = { 0x03, 0x06 };
    public static final byte[] PLAYLIST_TRANSFER_END = { 0x03, 0x07 };
    public static final byte[] PLAYLIST_NAME_GET = { 0x03, 0x08 };
    public static final byte[] PLAYLIST_NAME_INFO = { 0x03, 0x09 };
    public static final byte[] PLAYLIST_STOP = { 0x03, 0x14 };
    public static final byte[] PLAYLIST_NEW_NAME = { 0x03, 0x0A };
    public static final byte[] PLAYLIST_NEW_RETURN_NAME = { 0x03, 0x0B };
    public static final byte[] PLAYLIST_DELETE_TRACK = { 0x03, 0x0C };
    public static final byte[] PLAYLIST_DELETE_NAME = { 0x03, 0x0D };
    public static final byte[] PLAYLIST_DELETE_ALL_TRACK = { 0x03, 0x0E };
    public static final byte[] PLAYLIST_BUSY_STATUS_GET = { 0x03, 0x0F };
    public static final byte[] PLAYLIST_BUSY_STATUS_INFO = { 0x03, 0x10 };
    /**
     * SWAP_POSITION and RENAME end the consecutive run at 0x12; only PLAYLIST_STOP lies above
     * them, at 0x14.
     */
    public static final byte[] PLAYLIST_SWAP_POSITION = { 0x03, 0x11 };
    public static final byte[] PLAYLIST_RENAME = { 0x03, 0x12 };
    /**
     * IDs starting with 0x04 begin at second byte 0x00, unlike the 0x02 and 0x03 families, which
     * start at 0x01.
     */
    public static final byte[] PLAY_CD = { 0x04, 0x00 };
    public static final byte[] PAUSE_CD = { 0x04, 0x01 };
    public static final byte[] PRE_CD = { 0x04, 0x02 };
    public static final byte[] NEXT_CD = { 0x04, 0x03 };
    public static final byte[] CD_PLAY_STATUS_GET = { 0x04, 0x04 };
    public static final byte[] CD_PLAY_STATUS_INFO = { 0x04, 0x05 };

    /**
     * Back in the 0x02 family, continuing at 0x77 right after the RS232 IDs.
     */
    public static final byte[] NO_WIFI_NO_BT_GET = { 0x02, 0x77 };//get
    public static final byte[] NO_WIFI_NO_BT_INFO = { 0x02, 0x78 };
    public static final byte[] NO_WIFI_NO_BT_SET = { 0x02, 0x79 };

    public static final byte[] BAUDRATE_GET = { 0x02, 0x7A };//get
    public static final byte[] BAUDRATE_INFO = { 0x02, 0x7B };
    public static final byte[] BAUDRATE_SET = { 0x02, 0x7C };

    /**
     * 0x7F is the largest second byte that fits a signed byte without a cast.
     */
    public static final byte[] LINKED_DEFAULT_VOLUME_GET = { 0x02, 0x7D };//get
    public static final byte[] LINKED_DEFAULT_VOLUME_RET = { 0x02, 0x7E };
    public static final byte[] LINKED_DEFAULT_VOLUME_SET = { 0x02, 0x7F };

    /**
     * From here on the second byte exceeds 127, so each needs a (byte) cast: 0x80 becomes -128,
     * 0x81 becomes -127 and 0x82 becomes -126.
     */
    public static final byte[] LINKED_MAX_VOLUME_GET = { 0x02, (byte)0x80 };//get
    public static final byte[] LINKED_MAX_VOLUME_RET = { 0x02, (byte)0x81 };
    public static final byte[] LINKED_MAX_VOLUME_SET = { 0x02, (byte)0x82 };

    /**
     * Camel-case names, but the same GET/RET/SET triplet on 0x83 to 0x85.
     */
    public static final byte[] TunnelGetInputBalanceInfoCommand = { 0x02 ,(byte)0x83 };
    public static final byte[] TunnelRetInputBalanceInfoCommand = { 0x02 ,(byte)0x84 };
    public static final byte[] TunnelSetInputBalanceInfoCommand = { 0x02 ,(byte)0x85 };

    /**
     * Only a GET/RET pair, with no SET, at 0x86 and 0x87.
     */
    public static final byte[] LINKED_JSON_GET = { 0x02, (byte)0x86 };//get
    public static final byte[] LINKED_JSON_RET = { 0x02, (byte)0x87 };

    /**
     * Stored as -112, -111 and -110 after the cast; equalsCommand compares these signed bytes,
     * which match the wire values.
     */
    public static final byte[] TUNNEL_DOP_GET = { 0x02 ,(byte)0x90 };
    public static final byte[] TUNNEL_DOP_RET = {  0x02 ,(byte)0x91 };
    public static final byte[] TUNNEL_DOP_SET = {  0x02 ,(byte)0x92 };
}
