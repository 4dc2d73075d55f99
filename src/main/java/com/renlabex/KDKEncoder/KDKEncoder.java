/*
 * Builds colon-delimited text messages for campaign menus and for new or updated menus, from
 * detail objects whose fields are already strings. Each message has a fixed header and a message
 * type code, then the top-level fields, then one ';'-separated block per detail object, and it
 * ends with ':#$'. Validation is shared through the static errorCode, which the detail
 * constructors and both builders set; a builder returns null when it is above zero. The message
 * buffer and typeOverride are static and shared by every call.
 */
package com.renlabex.KDKEncoder;

public class KDKEncoder {
	
	
private static String message;
/**
 * Only the KDKEncoder constructor puts this back to 0, so a code set by an earlier build or detail
 * constructor stays in force and makes later builds return null until then.
 */
public static Integer errorCode = 0;
/**
 * newMenuMsg sets this just before it calls menuDetailUpdateMsg, which reads and then clears it;
 * an empty value selects update type 2.
 */
private static String typeOverride = "";

public KDKEncoder(){
	
	 this.message = "";
	 this.errorCode = 0;
}
 // Hex of the UTF-32 bytes, keeping only the last two bytes of each code unit
 public static String byteToHex(final byte[] bytes) {
 StringBuilder sb = new StringBuilder();
 int cnt = 0;

 for(byte value : bytes) {
 cnt++;
 // cnt counts bytes within each 4-byte group. Java's UTF-32 encoding is big-endian, so bytes 3 and
 // 4 are the low half: 'A' encodes as 00 00 00 41 and yields "0041".
 if(cnt > 2) {
 sb.append(String.format("%02X ", value));
 }
 if(cnt == 4) {
 cnt = 0;
 }
}

 // The format puts a space after each pair, and stripping the whitespace leaves one continuous
 // string of four hex digits per character.
 return sb.toString().replaceAll("\\s+", "");
 }

/**
 * Code tables for the Integer arguments; their values go into messages as decimal text.
 */
public static class operator{
	public static final Integer Airtel = 1;
	public static final Integer Vodafone = 2;
	public static final Integer Idea = 3;
	public static final Integer Cellone = 4;
	public static final Integer Uninor = 5;
	public static final Integer TataIndicom = 6;
	public static final Integer MTNL = 7;
	public static final Integer Reliance = 8;
	public static final Integer Aircel = 9;
	public static final Integer Onmobile = 10;	
}

public static class langSupport {
	public static final Integer english = 1;
	public static final Integer hindi = 2;
	public static final Integer both = 3;
}
	
public static class serviceType{
	public static final Integer subscription = 1;
	public static final Integer oneTime = 2;
}

public static class chargingDetail{
	public static final Integer noCharge = 1;
	public static final Integer standardCharge = 2;
	public static final Integer premiumCharge = 3;
	
}

public static class msgType{
	public static final Integer updateMenu = 2;
	public static final Integer newMenu = 3;
	public static final Integer campaignMenu = 4;
	
	
}
public static class contentType{
	public static final Integer minuteIVR = 1;
	public static final Integer secondIVR = 2;
	public static final Integer hour = 3;
	public static final Integer day = 4;
	public static final Integer month = 5;
	public static final Integer year = 6;
	public static final Integer sms = 7;
	public static final Integer Tone =8;
}

public static class menuType{
	public static final Integer SMS = 1;
	public static final Integer IVR = 2;
	public static final Integer radioIVR = 3;
	public static final Integer RingTone = 4;
	public static final Integer Astro = 5;
	public static final Integer Devotion = 6;
	public static final Integer Contest = 7;
	public static final Integer PNR = 8;
	public static final Integer WAP = 9;
}	

 /**
  * campaignOpDetails must be non-null because the loop reads its length, and an empty array adds
  * no entry blocks. With errorCode at 0, campaignMsg(5, "C1", "A", new CampaignMenuDetails[0])
  * returns ONMB:KDK:01:1234:4:5:C1:0041:#$.
  */
 public static String campaignMsg(Integer campaignId,String campaignCode , String title, CampaignMenuDetails[] campaignOpDetails){
	 
	 message = "";
	 message = message + "ONMB:KDK:01:1234:";
	 message = message + Integer.toString(msgType.campaignMenu) + ":";
	 
	 if(campaignId!=null)
	 {
		 message = message + campaignId+":";
	 }
	 else
	 {
		 errorCode = 7;
	 }
	 
	 if(campaignCode!=null)
	 {
		 message = message + campaignCode+":";
	 }
	 else
	 {
		 errorCode = 7;
	 }
	 
	 if(title!=null)
	 {
		try{
		 	byte[] b = title.getBytes("UTF-32");
	 		// No ':' follows the title, because each entry block and the closing ':#$' begin with
	 		// their own ':'.
	 		message = message  + byteToHex(b);

		}catch(Exception e) {
			System.out.println(e);

		} 
	 	
		 
	 }
	 else
		 {
			 errorCode = 7;
		 }
	 
	 
	 

	 
	 for(int i=0; i<campaignOpDetails.length;i++)
	 {  //10 fields separated by ;
		 message = message + ":";
		 
		 message = message + campaignOpDetails[i].pos +";";
		 message = message + campaignOpDetails[i].englishStr+";";
		 message = message + campaignOpDetails[i].hindiStr +";";
		 message = message + campaignOpDetails[i].menuType+";";
		 // period is written before cost, the reverse of the constructor's argument order.
		 message = message + campaignOpDetails[i].period+";";
		 message = message + campaignOpDetails[i].cost+";";
		 message = message + campaignOpDetails[i].contentType+";";
		 message = message + campaignOpDetails[i].keycode+";" ;
		 message = message + campaignOpDetails[i].chargingDetail+";";		 
		 message = message + campaignOpDetails[i].serviceNum+";";

	 }
	 
	 
	 message = message + ":#$";

	 // The code may also have been set earlier, while the detail objects were being constructed.
	 if(errorCode > 0){
		 return null;
	 }
	 else {
		 return message;
	 }
	 
 }
  
 /**
  * Reuses the update builder and switches the message type to 3 through typeOverride.
  */
 public static String newMenuMsg(Integer menuId, String menuName, String menuTitle, String menuKeyWord, Integer isBalVisible, Integer isNotifyInEmailSupported, OperatorDetails[] opDetails ) {
	 typeOverride = Integer.toString(msgType.newMenu);
	 return menuDetailUpdateMsg(menuId, menuName, menuTitle, menuKeyWord, isBalVisible, isNotifyInEmailSupported, opDetails);
 }
 
 public static String menuDetailUpdateMsg(Integer menuId, String menuName, String menuTitle, String menuKeyWord, Integer isBalVisible, Integer isNotifyInEmailSupported, OperatorDetails[] opDetails ){
	 
	 message = "";
	 message = message + "ONMB:KDK:01:1234:";
	 if(typeOverride.equals("")) {
		message = message + Integer.toString(msgType.updateMenu) + ":";
	 }
	 else {
		 message = message + typeOverride + ":";
	 }
	 // Cleared right after use, so a direct call that comes next still gets type 2.
	 typeOverride = "";
	 
	 if(menuId!=null)
	 {
		 message = message + Integer.toString(menuId)+":";
	 }
	 else
	 {
		 errorCode = 7;
	 }
	 
	 if(menuName!=null)
	 {
		 message = message + menuName+":";
	 }
	 else
	 {
		 errorCode = 7;
	 }
	 
	 if(menuTitle!=null)
	 {
		try{
			byte[] b = menuTitle.getBytes("UTF-32");
			message = message + byteToHex(b) + ":";

		}catch(Exception e) {
			System.out.println(e);

		} 
	 }
	 else
	 {
		 errorCode = 7;
	 }
	 
	 if(menuKeyWord!=null)
	 {
		 // A keyword longer than four characters is still written but sets code 1.
		 if(menuKeyWord.length()>4)
		 {
			 message = message + menuKeyWord+":";
			 errorCode = 1;
		 }
		 else
		 		message = message + menuKeyWord+":";
	 }
	 else
	 {
		 errorCode= 7;
	 }
	
	 if(isBalVisible!=null)
	 {
		 message = message + Integer.toString(isBalVisible)+":";
	 }
	 else
	 {
	 	errorCode = 7;	 
	}
	
	 if(isNotifyInEmailSupported!=null)
	 {
		 // No trailing ':' here, since each operator block begins with its own ':'.
		 message = message + Integer.toString(isNotifyInEmailSupported);
	 }
	 else
	 {
		 errorCode = 7;
	 }
	 
	 for(int i=0; i<opDetails.length; i++){ //one entry per operator, operators separated by ":", 11 fields each separated by ";"
		 message = message + ":";
		 message = message + opDetails[i].opIndex +";";
		 message = message + opDetails[i].sampleContentServiceNumber + ";";
		 message = message + opDetails[i].serviceActivationNumber+";";
		 message = message + opDetails[i].keycode+";";
		 message = message + opDetails[i].chargingDet+";";
		 message = message + opDetails[i].langSupport+";";
		 message = message + opDetails[i].actiFormat+";";
		 message = message + opDetails[i].deActiFormat+";";
		 message = message + opDetails[i].contentType+";";
		 message = message + opDetails[i].cost+";";
		 message = message + opDetails[i].period+";";
	 }
	 
	 message = message + ":#$";

	 if(errorCode > 0)
		 return null;
	 else 
		 return message;
	 
 }
  
  /**
   * Only constructs one CampaignMenuDetails and discards it. Nothing is encoded into a message.
   */
  public static void main(String args[]){
	  new CampaignMenuDetails(1,"Test Menu1", "\u092e\u0940\u0928\u0942", menuType.RingTone,2,3,contentType.day,"keyc1",chargingDetail.premiumCharge,"98293898");
  } 
}
