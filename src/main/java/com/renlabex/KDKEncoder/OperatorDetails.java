/*
 * Validates one operator's settings and turns them into string fields, which
 * KDKEncoder.menuDetailUpdateMsg joins with ';'. Problems are reported through the shared static
 * KDKEncoder.errorCode rather than by exceptions, and a later failing check overwrites an earlier
 * code.
 */
package com.renlabex.KDKEncoder;

public class OperatorDetails {
	
	public String opIndex;
	public String sampleContentServiceNumber;	
	public String serviceActivationNumber;
	public String keycode;
	public String chargingDet;
	public String langSupport;
	public String actiFormat;
	public String deActiFormat;
	public String contentType;
	public String cost;
	public String period;
	

	public OperatorDetails( Integer opIndex, String sampleContentServiceNumber,String serviceActivationNumber, String keycode,
	Integer chargingDet ,Integer langSupport,String actiFormat, String deActiFormat, Integer contentType, Integer cost, Integer period){
		
	
	// Every field starts as an empty string, so a missing value, including a null opIndex, is
	// written as empty text in the message rather than as "null".
	this.opIndex = "";
	this.sampleContentServiceNumber = "";	
	this.serviceActivationNumber = "";
	this.keycode = "";
	this.chargingDet = "";
	this.langSupport = "";
	this.actiFormat = "";
	this.deActiFormat = "";
	this.contentType = "";
	this.cost = "";
	this.period = "";
	
		
		 // opIndex is the only required argument, and a null one sets code 7; every other null
		 // argument becomes an empty string.
		 if(opIndex!=null)
		 {
			 this.opIndex = Integer.toString(opIndex);
				
		 }
		 else
		 {
			 KDKEncoder.errorCode = 7;
		 }
		 
		 if(sampleContentServiceNumber!=null)
		 {
			 // Both phone-number fields allow up to 13 characters; longer values are kept but set
			 // code 2 here or code 3 for the activation number.
			 if(sampleContentServiceNumber.length()>13)
			 {
				 this.sampleContentServiceNumber = sampleContentServiceNumber;
				 KDKEncoder.errorCode = 2;
			 }
			 else
				 this.sampleContentServiceNumber = sampleContentServiceNumber;
				
		 }
		 else
		 {
			 this.sampleContentServiceNumber = "";
		 }
		 
		 if(serviceActivationNumber!=null)
		 {
			 if(serviceActivationNumber.length()>13)
			 {
				 this.serviceActivationNumber = serviceActivationNumber;
				 KDKEncoder.errorCode = 3;
			 }
			 else
				 this.serviceActivationNumber = serviceActivationNumber;
			 
		 }
		 else
		 {
			 this.serviceActivationNumber = "";
		 }
		 
		 if(keycode!=null)
		 {
			 // Up to 20 characters are allowed; a longer keycode is kept but sets code 4.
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
		 
		 if(chargingDet!=null)
		 {
			this.chargingDet = Integer.toString(chargingDet);
		 }
		 else
		 {
			this.chargingDet = "";
		 }
		 
		 if(langSupport!=null)
		 {
			 this.langSupport = Integer.toString(langSupport);
		 }
		 else
		 {
			 this.langSupport = "";
		 }
		
		 if(actiFormat!=null)
		 {
			 this.actiFormat = actiFormat;
		 }
		 else
		 {
			 this.actiFormat = "";
		 }

		 if(deActiFormat!=null)
		 {
			 this.deActiFormat = deActiFormat;
		 }
		 else
		 {
			 this.deActiFormat = "";
		 }

		 if(contentType!=null)
		 {
			 this.contentType = Integer.toString(contentType);
		 }
		 else
		 {
			 this.contentType = "";
		 }
		
		 if(cost!=null)
		 {
			 // The limit applies to the decimal text: 999 passes, while 1000 is stored as "1000"
			 // and sets 5.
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
		 
	}

}
