/*
 * Serializes device, network, location, cell and Wi-Fi fields into one binary packet with a CRC32
 * trailer. Callers fill the public fields and call encode. encode first normalizes them in place:
 * nulls become "" or "0", enumerated codes become "0", "1" or "2", and coordinates become scaled
 * integer strings. It then writes the fields in a fixed order into an oversized work buffer. Most
 * text goes out as GBK bytes behind a one-byte length, while numeric and hex pieces go through
 * ByteUtils. The filled part is copied out and its CRC32 is appended.
 */
package app.core;

import android.text.TextUtils;

import java.util.zip.CRC32;

public class LocationPacket {

	/**
	 * Parsed with Byte.parseByte as the first packet byte, so it must be decimal text in
	 * -128..127.
	 */
	public String version = "1";
	public short sequence =0;
	public String deviceId=null;
	public String imsi=null;
	public String model=null;
	public String brand=null;
	public String manufacturer=null;
	public String osVersion=null;
	public String sdkVersion=null;
	/**
	 * Normalized to "0", "1" or "2". "1" adds a gsmFlag byte, and "1" or "2" add longitude,
	 * latitude and networkId.
	 */
	public String radioType=null;
	/**
	 * Holds degrees as decimal text until normalizeFields replaces it with a scaled integer
	 * string.
	 */
	public String longitude=null;
	public String latitude=null;
	public String networkId=null;
	public String channel=null;
	public String carrier=null;
	public String country=null;
	public String macAddress=null;
	public String appName=null;
	public String timezone=null;
	public String networkKind=null;
	/**
	 * "1" selects the mcc/mnc/lac/cellid layout with a neighbor list and "2" selects the
	 * mcc/sid/nid/bid/lon/lat layout. Any other value writes only the mode byte.
	 */
	public String cellMode=null;
	/**
	 * Tagged text read by extractXmlValue; a tag that is missing reads as "0".
	 */
	public String xmlData=null;
	/**
	 * Rows separated by "*", each laid out as "lac,cellid,signal".
	 */
	public String cellList=null;
	/**
	 * One "mac,signal,ssid" entry for the current network.
	 */
	public String wifiInfo=null;
	/**
	 * Rows separated by "*", each in the same "mac,signal,ssid" shape as wifiInfo.
	 */
	public String wifiList=null;
	public String extraText=null;
	/**
	 * Written last, after a length produced by ByteUtils.toBytes(int).
	 */
	public byte[] extra=null;
	public String userAgent=null;
	public String locale=null;
	public String gsmFlag=null;
	/**
	 * Decimal integer written after the Wi-Fi rows, and only when wifiList has rows.
	 */
	public String extraCode=null;
	
	/**
	 * Returns the packet bytes followed by the CRC32 bytes. Fields stay normalized after the call.
	 * Parse errors in coordinates, cell values or Wi-Fi row signals propagate out.
	 */
	public byte[] encode() {

		//调整必填字段
		normalizeFields();
		
		//逐个组装包
		int index = 0;
		// Fixed 3072-byte work buffer, plus room for extra and its length byte, plus a margin
		// sized from the lengths of the string fields so long text or many Wi-Fi or cell rows fit.
		byte[] b = new byte[(extra!=null?extra.length+1+3072:3072)+10*textLength()]; 
		// Version goes out as one signed byte; for example, "1" becomes 1.
		b[index]=Byte.parseByte(version);
		index=index+1;
		byte[] bSeq = ByteUtils.toBytes(sequence);
		System.arraycopy(bSeq,0,b,index,bSeq.length);
		index = index+bSeq.length;
		try{
			// Each text field follows this pattern: GBK bytes behind a one-byte length, or a lone
			// 0 length if encoding throws. After normalization an empty field is "", which also
			// encodes as just the 0 length.
			byte[] bDeviceId = deviceId.getBytes("GBK");
			b[index]=(byte)bDeviceId.length;
			index=index+1;
			System.arraycopy(bDeviceId,0,b,index,bDeviceId.length);
			index = index+bDeviceId.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}

		
		try{
			byte[] bImsi = imsi.getBytes("GBK");
			b[index]=(byte)bImsi.length;
			index=index+1;
			System.arraycopy(bImsi,0,b,index,bImsi.length);
			index = index+bImsi.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}

		try{
			byte[] bChannel = channel.getBytes("GBK");
			b[index]=(byte)bChannel.length;
			index=index+1;
			System.arraycopy(bChannel,0,b,index,bChannel.length);
			index = index+bChannel.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
		try{
			byte[] bModel = model.getBytes("GBK");
			b[index]=(byte)bModel.length;
			index=index+1;
			System.arraycopy(bModel,0,b,index,bModel.length);
			index = index+bModel.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
		try{
			byte[] bBrand = brand.getBytes("GBK");
			b[index]=(byte)bBrand.length;
			index=index+1;
			System.arraycopy(bBrand,0,b,index,bBrand.length);
			index = index+bBrand.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
		try{
			byte[] bManufacturer = manufacturer.getBytes("GBK");
			b[index]=(byte)bManufacturer.length;
			index=index+1;
			System.arraycopy(bManufacturer,0,b,index,bManufacturer.length);
			index = index+bManufacturer.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
		try{
			byte[] bAppName = appName.getBytes("GBK");
			b[index]=(byte)bAppName.length;
			index=index+1;
			System.arraycopy(bAppName,0,b,index,bAppName.length);
			index = index+bAppName.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}

		try{
			byte[] bOsVersion = osVersion.getBytes("GBK");;
			b[index]=(byte)bOsVersion.length;
			index=index+1;
			System.arraycopy(bOsVersion,0,b,index,bOsVersion.length);
			index = index+bOsVersion.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		

		try{
			byte[] bCarrier = carrier.getBytes("GBK");
			b[index]=(byte)bCarrier.length;
			index=index+1;
			System.arraycopy(bCarrier,0,b,index,bCarrier.length);
			index = index+bCarrier.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
		try{
			byte[] bCountry = country.getBytes("GBK");
			b[index]=(byte)bCountry.length;
			index=index+1;
			System.arraycopy(bCountry,0,b,index,bCountry.length);
			index = index+bCountry.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
		// An empty MAC writes only a 0 length. Otherwise parseMac returns 6 bytes, so the prefix
		// is 6.
		if(TextUtils.isEmpty(macAddress))
		{
			b[index]=(byte)0;
			index=index+1;
		}else{
			byte[] bMac = parseMac(macAddress);
			b[index]=(byte)bMac.length;
			index=index+1;
			System.arraycopy(bMac,0,b,index,bMac.length);
			index = index+bMac.length;		
		}
		
		try{
			byte[] bUserAgent = userAgent.getBytes("GBK");
			b[index]=(byte)bUserAgent.length;
			index=index+1;
			System.arraycopy(bUserAgent,0,b,index,bUserAgent.length);
			index = index+bUserAgent.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
		
		try{
			byte[] bLocale = locale.getBytes("GBK");
			b[index]=(byte)bLocale.length;
			index=index+1;
			System.arraycopy(bLocale,0,b,index,bLocale.length);
			index = index+bLocale.length;
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
		try{
			byte[] bTimezone = timezone.getBytes("GBK");
			b[index]=(byte)bTimezone.length;
			index=index+1;
			System.arraycopy(bTimezone,0,b,index,bTimezone.length);
			index = index+bTimezone.length;

		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
		
	    // normalizeFields has narrowed networkKind and radioType to "0".."2", so these parses
	    // succeed.
	    b[index]=Byte.parseByte(networkKind);
		index=index+1;
	    b[index]=Byte.parseByte(radioType);
		index=index+1;
		// gsmFlag is "0" or "1" after normalization. If the parse fails, the catch leaves index
		// unchanged and no byte is written.
		if(radioType.equals("1"))
		{
			try{
				b[index]=Byte.parseByte(gsmFlag);
				index=index+1;
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
		
		
		// Coordinates and networkId are written only for radio types 1 and 2. An empty networkId
		// makes toBytes fail here.
		if(radioType.equals("1")||radioType.equals("2"))
		{
			// longitude already holds the scaled integer as text; toIntBytes writes its int form.
			byte[] bLongitude=ByteUtils.toIntBytes(Integer.parseInt(longitude));
			System.arraycopy(bLongitude,0,b,index,bLongitude.length);
			index = index+bLongitude.length;	
		}
		if(radioType.equals("1")||radioType.equals("2"))
		{
			byte[] bLatitude = ByteUtils.toIntBytes(Integer.parseInt(latitude));
			System.arraycopy(bLatitude,0,b,index,bLatitude.length);
			index = index+bLatitude.length;				
		}
		if(radioType.equals("1")||radioType.equals("2"))
		{
			byte[] bNetworkId = ByteUtils.toBytes(networkId);
			System.arraycopy(bNetworkId,0,b,index,bNetworkId.length);
			index = index+bNetworkId.length;						
		}
		
		b[index]=Byte.parseByte(cellMode);
		index=index+1;
		if(cellMode.equals("1"))
		{
			byte[] mccBytes=ByteUtils.toBytes(extractXmlValue("mcc"));
			System.arraycopy(mccBytes,0,b,index,mccBytes.length);
			index = index+mccBytes.length;	
			
			byte[] mncBytes=ByteUtils.toBytes(extractXmlValue("mnc"));
			System.arraycopy(mncBytes,0,b,index,mncBytes.length);
			index = index+mncBytes.length;	
			
			byte[] lacBytes=ByteUtils.toBytes(extractXmlValue("lac"));
			System.arraycopy(lacBytes,0,b,index,lacBytes.length);
			index = index+lacBytes.length;	
			

			// cellid is hex text, so it goes through hexToBytes rather than toBytes.
			byte[] cellIdBytes=ByteUtils.hexToBytes(extractXmlValue("cellid"));
			System.arraycopy(cellIdBytes,0,b,index,cellIdBytes.length);
			index = index+cellIdBytes.length;	
			

			// Signals outside -128..127 become 0 rather than the nearest bound. For example, 200
			// gives 0, while -90 stays -90 and is cast to the byte -90.
			int signal=Integer.parseInt(extractXmlValue("signal"));
			if(signal>127)
				signal = 0;
			else if(signal < -128)
				signal = 0;
			
			b[index]=(byte)signal;
			index = index+1;
						
			// "".split returns one empty row, so the empty list has to be tested before splitting.
			if(cellList.length()==0)
			{
				b[index]=0;
				index = index+1;
			}else
			{
				// Writes a count byte, then for each row its lac, its hex cellid and one signal
				// byte, ranged like the serving cell's signal.
				String cellRows[] = cellList.split("\\*");
				b[index]=(byte)cellRows.length;
				index = index+1;
				for(int i=0;i<cellRows.length;i++)
				{
					// getCellField splits cellList again on every call, so each row is split three
					// times.
					byte[] bLac=ByteUtils.toBytes(getCellField("lac",i));
					System.arraycopy(bLac,0,b,index,bLac.length);
					index = index+bLac.length;	
					
					byte[] bCellid=ByteUtils.hexToBytes(getCellField("cellid",i));
					System.arraycopy(bCellid,0,b,index,bCellid.length);
					index = index + bCellid.length;	
					
					int cellSignal= Integer.parseInt(getCellField("signal",i));
					if(cellSignal>127)
						cellSignal = 0;
					else if(cellSignal<-128)
						cellSignal = 0;		
					b[index]=(byte)cellSignal;
					index = index+1;
				}				
			}
		}else if(cellMode.equals("2"))
		{
			byte[] bMcc = ByteUtils.toBytes(extractXmlValue("mcc"));
			System.arraycopy(bMcc,0,b,index,bMcc.length);
			index = index+bMcc.length;	
			
			byte[] bSid = ByteUtils.toBytes(extractXmlValue("sid"));
			System.arraycopy(bSid,0,b,index,bSid.length);
			index = index + bSid.length;	
			
			byte[] bNid = ByteUtils.toBytes(extractXmlValue("nid"));
			System.arraycopy(bNid,0,b,index,bNid.length);
			index = index + bNid.length;	

			byte[] bBid = ByteUtils.toBytes(extractXmlValue("bid"));
			System.arraycopy(bBid,0,b,index,bBid.length);
			index = index + bBid.length;	
			
			// lon and lat here are hex text taken from xmlData, not the scaled coordinates written
			// earlier.
			byte[] bLon = ByteUtils.hexToBytes(extractXmlValue("lon"));
			System.arraycopy(bLon,0,b,index,bLon.length);
			index = index + bLon.length;
			
			byte[] bLat = ByteUtils.hexToBytes(extractXmlValue("lat"));
			System.arraycopy(bLat,0,b,index,bLat.length);
			index = index + bLat.length;	
			
			int signal=Integer.parseInt(extractXmlValue("signal"));
			if(signal>127)
				signal = 0;
			else if(signal < -128)
				signal = 0;
			
			b[index]=(byte)signal;
			index=index+1;
			
			// Mode "2" has no neighbor rows, only a count of 0.
			b[index]=0;//nearbyCellList
			index=index+1;
		}
		
		// Presence byte: 0 when there is no current Wi-Fi, 1 before the MAC, SSID and signal
		// block.
		if(wifiInfo.length()==0)
		{
			b[index]=0;
			index = index+1;
		}else{
			b[index]=1;
			index = index+1;
			// Saved so the fallback can overwrite whatever was partly written.
			int wifiStart = index;
			try{
				String tmp[] = wifiInfo.split(",");
				byte[] bMac = parseMac(tmp[0]);
				System.arraycopy(bMac,0,b,index,bMac.length);
				index = index+bMac.length;	
				
				try{
					// A missing ssid column throws here and is caught, which writes a 0 length;
					// the signal is still read from the second column.
					byte[] bSsid = tmp[2].getBytes("GBK");;
					b[index]=(byte)bSsid.length;
					index=index+1;
					System.arraycopy(bSsid,0,b,index,bSsid.length);
					index = index+bSsid.length;
				}catch(Exception e){
					b[index]=0;
					index = index+1;
				}
				
				int wifiSignal=Integer.parseInt(tmp[1]);
				if(wifiSignal>127)
					wifiSignal = 0;
				else if(wifiSignal<-128)
					wifiSignal = 0;		
				b[index]=Byte.parseByte(String.valueOf(wifiSignal));
				index = index+1;
			}catch(Throwable e){
				// On any failure the block is rewound and rewritten as an all-zero MAC, a 0 SSID
				// length and a 0 signal, 8 bytes in all.
				index = wifiStart;
				byte[] bMac = parseMac("00:00:00:00:00:00");
				System.arraycopy(bMac,0,b,index,bMac.length);
				index = index+bMac.length;	
				
				b[index]=0;				
				index = index+1;					
				
				b[index]=Byte.parseByte("0");
				index = index+1;
			}
		}
		
		//wifiList
		String wifiRows[] = wifiList.split("\\*");
		// "".split("\\*") yields one empty element, so it is the isEmpty check, not the length
		// test, that catches an empty list.
		if(TextUtils.isEmpty(wifiList)||wifiRows.length==0)
		{
			b[index]=0;
			index = index+1;
		}else
		{		
			// The row count is a single byte. Rows have no fallback, so a malformed MAC or a
			// missing signal column throws out of encode.
			b[index]=(byte)wifiRows.length;
			index = index+1;
			for(int i=0;i<wifiRows.length;i++)
			{
				String tmp[] = wifiRows[i].split(",");
				byte[] bMac = parseMac(tmp[0]);
				System.arraycopy(bMac,0,b,index,bMac.length);
				index = index+bMac.length;
				
				try{
					byte[] bSsid = tmp[2].getBytes("GBK");;
					b[index]=(byte)bSsid.length;
					index=index+1;
					System.arraycopy(bSsid,0,b,index,bSsid.length);
					index = index+bSsid.length;
				}catch(Exception e){
					b[index]=0;
					index = index+1;
				}
				
				int wifiSignal=Integer.parseInt(tmp[1]);
				if(wifiSignal>127)
					wifiSignal = 0;
				else if(wifiSignal<-128)
					wifiSignal = 0;		
				b[index]=Byte.parseByte(String.valueOf(wifiSignal));
				index = index+1;
			}
			// extraCode is written only inside the branch for a non-empty list. A non-numeric
			// value is printed and skipped, and index is left unchanged.
			if(extraCode!=null&&extraCode.length()>0)
			{
				try{
					byte[] bExtraCode = ByteUtils.toBytes(Integer.parseInt(extraCode));
					System.arraycopy(bExtraCode,0,b,index,bExtraCode.length);
					index = index+bExtraCode.length;
				}catch(Throwable e){
					e.printStackTrace();
				}
			
			}
		}
		
		try{
			byte[] bExtraText = extraText.getBytes("GBK");
			// Text longer than 127 GBK bytes is replaced by a 0 length, which keeps the prefix in
			// the positive byte range.
			if(bExtraText.length>127)
				bExtraText=null;
				
			if(bExtraText==null)
			{
				b[index]=0;
				index = index+1;
			}else{
				b[index]=(byte)bExtraText.length;
				index = index+1;					
				System.arraycopy(bExtraText,0,b,index,bExtraText.length);
				index = index+bExtraText.length;	
			}
		}catch(Exception e){
			b[index]=0;
			index = index+1;
		}
		
	
		// normalizeFields has already replaced a null extra with an empty array, so extraLen 0
		// writes only the length.
		int extraLen = 0;
		if(extra!=null)
			extraLen=extra.length;
		
		byte[] bExtraLen = ByteUtils.toBytes(extraLen);
		System.arraycopy(bExtraLen,0,b,index,bExtraLen.length);
		index = index+bExtraLen.length;

		if(extraLen>0)
		{
			System.arraycopy(extra,0,b,index,extra.length);
			index = index+extra.length;					
		}

		// Trims the work buffer to the bytes actually written before the checksum is taken.
		byte[] out = new byte[index];
		
		System.arraycopy(b,0,out,0,index);

		// The CRC covers every byte before it, from the version byte onward; toLongBytes encodes
		// the long that getValue returns.
		CRC32 crc32= new CRC32();
		crc32.update(out);
		byte[] crc = ByteUtils.toLongBytes(crc32.getValue());
		byte[] output1 = new byte[index+crc.length];

		System.arraycopy(out,0,output1,0,index);
		System.arraycopy(crc,0,output1,index,crc.length);
		index = index+crc.length;

		return output1;		

	}
	
	/**
	 * Sums character counts rather than GBK byte counts. GBK uses at most two bytes per character,
	 * and encode multiplies this sum by 10, which leaves enough room. A null field would throw
	 * here.
	 */
	private int textLength() {
		int n = 0;
		String[] fields = {deviceId, imsi, channel, model, brand, manufacturer, appName, osVersion, carrier, country, macAddress, userAgent, locale, timezone, cellList, wifiInfo, wifiList, extraText};
		for (String s : fields) {
			n += s.length();
		}
		return n;
	}
	
	/**
	 * Splits on ":", and any count of parts other than six becomes six zeros. Each part keeps at
	 * most its first two characters and is read as hex: "0a" gives 0x0A and "abc" gives 0xAB. A
	 * part that is not hex throws NumberFormatException.
	 */
	private byte[] parseMac(String macAddress)
	{
		
		String mac[] = macAddress.split(":");
		if(mac == null || mac.length != 6)
		{
			mac = new String[6];
			for(int i=0;i<mac.length;i++)
			{
				mac[i] = "0";
			}
		}
		
		byte[] out = new byte[6];
		for(int i=0;i<mac.length;i++)
		{
			String tmp1=mac[i];
			if(tmp1.length()>2)
			{
				tmp1 = tmp1.substring(0,2);
			}
			int tmp1Int=Integer.parseInt(tmp1,16);
			out[i]=(byte)tmp1Int;
		}
		return out;
	}
	
	/**
	 * Takes the text between the first "key>" and the first "</key". For example, with
	 * "<lac>42</lac>" and key "lac", start is 1, so the substring runs from 1+3+1=5 to 7 and gives
	 * "42".
	 */
	private String extractXmlValue(String xmlKey)
	{
		if(!xmlData.contains(xmlKey+">"))
			return "0";
		
		int start = xmlData.indexOf(xmlKey+">");
		int end = xmlData.indexOf("</"+xmlKey);
		return xmlData.substring(xmlKey.length()+start+1, end);
	}
	
	/**
	 * Splits cellList again and returns column 0, 1 or 2 of the given row for "lac", "cellid" or
	 * "signal"; any other key gives null.
	 */
	private String getCellField(String key, int index)
	{
		String rows[] = cellList.split("\\*");
		String cols[] = rows[index].split(",");
		if(key.equals("lac"))
		{
			return cols[0];
		}else if(key.equals("cellid"))
		{
			return cols[1];
		}else if(key.equals("signal"))
		{
			return cols[2];
		}
		return null;
	}
	
	/**
	 * Rewrites the fields in place. Empty text becomes "", enumerated codes outside their accepted
	 * set become "0", and coordinates become integer strings, so encode can parse them without
	 * null checks.
	 */
	private void normalizeFields() {
		
		if(TextUtils.isEmpty(version)){
			version = "";
		}
		if(TextUtils.isEmpty(deviceId)){
			deviceId = "";
		}
		if(TextUtils.isEmpty(imsi)){
			imsi = "";
		}
		if(TextUtils.isEmpty(model)){
			model = "";
		}
		if(TextUtils.isEmpty(brand)){
			brand = "";
		}
		if(TextUtils.isEmpty(manufacturer)){
			manufacturer = "";
		}
		if(TextUtils.isEmpty(osVersion)){
			osVersion = "";
		}
		if(TextUtils.isEmpty(sdkVersion)){
			sdkVersion = "";
		}
		if(TextUtils.isEmpty(radioType)){
			radioType = "0";
		}else {
			if(radioType.equals("1")||radioType.equals("2")){
			
			}else{
				radioType="0";
			}
		}
		
		if(TextUtils.isEmpty(gsmFlag)){
			gsmFlag = "0";
		}else {
			if(gsmFlag.equals("0")||gsmFlag.equals("1")){
			
			}else{
				gsmFlag="0";
			}
		}
		
		if(TextUtils.isEmpty(longitude)){
			longitude = "0";
		}else{
			// Degrees are multiplied by 1.2E06 and truncated toward zero by intValue, so "0.5"
			// becomes "600000". Text that is not numeric throws NumberFormatException.
			longitude=String.valueOf(Double.valueOf(Double.parseDouble(longitude)*1.2E06).intValue());
		}
		
		if(TextUtils.isEmpty(latitude)){
			latitude = "0";
		}else{
			// Degrees are multiplied by one million and truncated toward zero, so "30.25" becomes
			// "30250000".
			latitude=String.valueOf(Double.valueOf(Double.parseDouble(latitude)*1000000).intValue());
		}
		
		
		
		if(TextUtils.isEmpty(networkId)){
			networkId = "";
		}
		if(TextUtils.isEmpty(channel)){
			channel = "";
		}
		if(TextUtils.isEmpty(carrier)){
			carrier = "";
		}
		if(TextUtils.isEmpty(country)){
			country = "";
		}
		if(TextUtils.isEmpty(macAddress)){
			macAddress = "";
		}
		if(TextUtils.isEmpty(appName)){
			appName = "";
		}
		if(TextUtils.isEmpty(userAgent)){
			userAgent = "";
		}
		if(TextUtils.isEmpty(locale)){
			locale = "";
		}
		if(TextUtils.isEmpty(timezone)){
			timezone = "";
		}
		if(TextUtils.isEmpty(networkKind)){
			networkKind = "0";
		}else {
			if(networkKind.equals("1")||networkKind.equals("2")){
			
			}else{
				networkKind="0";
			}
		}
		
		if(TextUtils.isEmpty(cellMode)){
			cellMode = "0";
		}else {
			if(cellMode.equals("1")||cellMode.equals("2")){
			
			}else{
				cellMode="0";
			}
		}

		if(TextUtils.isEmpty(xmlData)){
			xmlData = "";
		}
		if(TextUtils.isEmpty(cellList)){
			cellList = "";
		}
		if(TextUtils.isEmpty(wifiInfo)){
			wifiInfo = "";
		}
		if(TextUtils.isEmpty(wifiList)){
			wifiList = "";
		}
		if(TextUtils.isEmpty(extraCode)){
			extraCode = "";
		}
		if(TextUtils.isEmpty(extraText)){
			extraText = "";
		}
		// encode depends on this, because extra is never null after normalization.
		if(extra == null){
			extra = new byte[0];
		}
	}

}
