/*
 * Validates one campaign menu entry and turns it into string fields, which KDKEncoder.campaignMsg
 * later joins with ';'. Problems do not throw. Instead each one writes a code into the shared
 * static KDKEncoder.errorCode, so the constructor always finishes and the last failing check sets
 * the code that remains.
 */
package com.renlabex.KDKEncoder;

public class CampaignMenuDetails {
	
	public String pos;
	public String englishStr;
	public String hindiStr;
	public String menuType;
	public String cost;
	public String period;
	public String contentType;
	public String keycode;
	public String chargingDetail;
	public String serviceNum;
	
	/**
	 * pos, englishStr, hindi and menuType are required: a null one sets code 7 and leaves its
	 * field null. The other arguments become empty strings when null. Values that are too long are
	 * still stored but set a length code: 5 for cost, 6 for period, 4 for keycode, 8 for
	 * serviceNum.
	 */
	public CampaignMenuDetails(Integer pos, String englishStr, String hindi , Integer menuType, Integer period, Integer cost, Integer contentType, String keycode, Integer chargingDetail, String serviceNum){
		 
		if(pos!=null)
		 {
			 this.pos = Integer.toString(pos);
			
		 }
		 else
		 {
			 KDKEncoder.errorCode = 7;
		 }
		 if(englishStr!=null)
		 {
			 this.englishStr = englishStr;
			 
		 }
		 else
		 {
			 KDKEncoder.errorCode = 7;
		 }
		 
		 if(hindi!=null)
		 {
			try{
			 	// If encoding throws, the exception is only printed, hindiStr stays null and no
			 	// error code is set.
			 	this.hindiStr = KDKEncoder.byteToHex(hindi.getBytes("UTF-32"));

			}catch(Exception e) {
				System.out.println(e);

			} 
		 }
		 else
		 {
			 KDKEncoder.errorCode = 7;
		 }
		 
		 if(menuType!=null)
		 {
			 this.menuType = Integer.toString(menuType);
			
		 }
		 else
		 {
			 KDKEncoder.errorCode = 7;
		 }
		
		 if(cost!=null)
		 {
			 // The limit applies to the decimal text, so 999 passes, 1000 is kept but sets 5, and
			 // -99 is three characters and passes.
			 if(Integer.toString(cost).length()>3)
			 {
				 this.cost = Integer.toString(cost);
				 KDKEncoder.errorCode = 5;
			 }
			 else
				 this.cost = Integer.toString(cost);				 
			
		 }
		 else
		 {
			 this.cost = "" ;
		 }

		 if(period!=null)
		 {
			 if(Integer.toString(period).length()>3)
			 {
				 this.period = Integer.toString(period);
				 KDKEncoder.errorCode = 6;
			 }
			 else
				this.period = Integer.toString(period); 
			
		 }
		 else
		 {
			 this.period = "";
		 }
		 
		 if(contentType!=null)
		 {
			 this.contentType = Integer.toString(contentType);
		 }
		 else{
			 this.contentType = "";
		 }
		 
		 if(keycode!=null)
		 {
			 if(keycode.length()>20)
			 {
				 this.keycode = keycode;
				 KDKEncoder.errorCode = 4;
			 }
			 else
				 this.keycode = keycode;
		 }
		 else
		 {
			 this.keycode = "";
		 }
		 
		 if(chargingDetail!=null)
		 {
			this.chargingDetail = Integer.toString(chargingDetail);
		 }
		 else 
		 {
			this.chargingDetail = "";
		 }
		 
		 if(serviceNum!=null)
		 {
			 // Up to 13 characters are allowed; longer numbers are kept as given but set code 8.
			 if(serviceNum.length()>13)
			 {
				 this.serviceNum = serviceNum;
				 KDKEncoder.errorCode = 8;
			 }
			 else
				this.serviceNum = serviceNum; 
		 }
		 else
		 {
			 this.serviceNum = "";
		 }
		
		
		 
	}

}
