/*
 * Supplies the English (United States) texts for the application's message and error codes as a
 * ListResourceBundle. ResourceBundle lookup with base name com.gallarel.common.base.Message and
 * locale en_US therefore resolves keys such as ERR02010 to display strings. Codes beginning MSG
 * carry success or advice text, and codes beginning ERR carry failure text, grouped in
 * thousand-wide blocks by area. Callers use the inherited getString or getObject, which build
 * their key map from getContents. A code absent from this table makes getString throw
 * MissingResourceException unless a parent bundle supplies it. Some codes, such as ERR02010 and
 * ERR02011, map to identical text.
 */
package com.gallarel.common.base;

import java.util.ListResourceBundle;

/**
 * Class Name : Message_en_US
 *
 * Contains list of ERR & MSG codes 
 * Internationalization Language
 */

public class Message_en_US extends ListResourceBundle {

	/**
	 * Implements the single abstract method of ListResourceBundle. The superclass calls it lazily
	 * on the first lookup or key listing and copies the pairs into its own map. Each inner array
	 * must hold a String key at index 0 and a non-null value at index 1; a null key or value makes
	 * that load throw NullPointerException. Every entry here is a two-element String pair, so
	 * getString works for each key without a cast failure.
	 */
	@Override
	public Object[][] getContents() {
		// Hands back the static contents field itself. Any change a caller makes to the array is
		// seen by a bundle instance that has not yet built its map, but not by one that already
		// has.
		return contents;
	}

	/** 메시지 코드 정의 */
	static final Object[][] contents = { 
		/** 00000-00999 : Success and Warning */
        { "MSG00000", "Successfully executed." },
        { "MSG01011", "Please, ask system administrator." },
        
		/** 01000-01999 : Security */
        { "ERR01010", "The authentication failed. " },
        { "ERR01012", "This account is not an administrator. " },
        { "ERR01013", "The unusual request " },
        { "ERR01014", "The password must be at least eight characters, including the English uppercase and lowercase letters, numbers. " },
        { "ERR01015", "The password must include the English upper and lower case letters, numbers and special characters. " },
        { "ERR01016", "You can not use the same character more than 3 times. " },
        { "ERR01017", "You can not use a continuous string (123 or 321, abc, cba, etc.) at least three characters. " },
        { "ERR01018", "Password guessing possible array of characters (qwe, asd, ...) can not be written. " },
        { "ERR01019", "You can not use the same username and password " },
        { "ERR01020", "Request information is incorrect. " },
        { "ERR01021", "Check the SID. " },
        { "ERR01022", "Check the Page parameter. " },
        { "ERR01023", "Check the Sql parameter. " },
        { "ERR01024", "Check the Parameter Separator. " },
        { "ERR01025", "Can not use spaces in password. " },

		/** 02000-02999 : Common */
        { "ERR02010", "ID or Password is invalid. Please enter again." },
		{ "ERR02011", "ID or Password is invalid. Please enter again." },
		{ "ERR02012", "Failed to connect to MATRIX Repository. Please ask administrator." },
		{ "ERR02013", "Failed to find the Host ID of the server. Please ask administrator." },
		{ "ERR02014", "MATRIX license does not exist. Please enter license again." },
		{ "ERR02015", "License is invalid. Please enter license again." },
		{ "ERR02016", "Your license has expired. Please enter valid license again." },
		{ "ERR02017", "You must enter the Host ID of the server." },
		{ "ERR02018", "Database is not registered." },
		{ "ERR02019", "No file was sent. Please send again." },
		{ "ERR02020", "Failed to save file on the server. You need authority settings for the storing folder." },
		{ "ERR02021", "An error occurred for MATRIX license. Please enter license again." },
		{ "ERR02022", "An error occurred for MATRIX license. You have exceeded the maximum number of users." },
		{ "ERR02023", "An error occurred for password. Please enter ID and password again." },
		{ "ERR02024", "Failed to connect to Database." },
		{ "ERR02025", "The user has forced quit the server connection." },
		{ "ERR02026", "Failed to unzip the file saved on the server." },
		{ "ERR02027", "An error occurred on the server system. Please ask administrator." },
		{ "ERR02028", "Failed to send the report file to another server" },
		{ "ERR02029", "Failed to receive the report file from another server." },
		{ "ERR02030", "An error occurred while zipping txt file." },
		{ "ERR02031", "An error occurred while unzipping." },
		{ "ERR02032", "An error occurred during txt file encryption." },
		{ "ERR02033", "An error occurred during txt file decryption." },
		{ "ERR02034", "Proxy server information of the license is invalid. Please ask administrator." },
		{ "ERR02035", "Driver file of Sybase IQ does not exist." },
		{ "ERR02036", "You cannot insert / update / delete database in this license." },
		{ "ERR02037", "You cannot save with this extension." },

		{ "ERR02038", "A query error occurred while processing Designer license key. Please ask MATRIX administrator." },
		{ "ERR02039", "An error occurred while processing Designer license key. Please ask MATRIX administrator." },
		{ "ERR02040", "The license key is restricted to use." },
		{ "ERR02041", "You have exceeded the maximum number of license for Designer." },
		{ "ERR02042", "The account is restricted to use. Please check if the account is locked." },
		{ "ERR02043", "Authentication failed. Please ask administrator." },
		{ "ERR02044", "File not found" },
		{ "ERR02045", "It has exceeded the specified query execution time . " },
		{ "ERR02046", "This query running jobs has been canceled." },
        
		{ "ERR02999", "An unknown error occurred. Please ask MATRIX administrator." },
		
		/** 03000-03999 : License */
		{ "ERR03001", "Host ID is invalid. Please check the Host ID of the server." },
		{ "ERR03002", "The number of CPU Core is invalid." },
		{ "ERR03003", "Installation path is invalid. Please check again." },
		{ "ERR03004", "Your license has expired. Please request for the license." },
		{ "ERR03005", "The license is revoked due to the license reissue." },
		{ "ERR03006", "The license is invalid for this product." },
		{ "ERR03007", "No license was submitted. Please ask administrator." },
		{ "ERR03008", "Current version of Repository is not supported. Please ask administrator." },
		{ "ERR03009", "An error occurred during the license authentication due to the abnormal data changes in Repository. Please ask administrator." },
		{ "ERR03011", "License key is invalid. Please reissue the license key." },
		{ "ERR03012", "License error. Due to changes in server configuration  or trial license has expired.  Get License for the re-issued. " },
		{ "ERR03101", "Error on MATRIX Server License " },
		{ "ERR03201", "Error on i-META Server License " },
		{ "ERR03301", "Error on i-CANVAS Server License" },
		{ "ERR03401", "Error on i-BIG Server License" },
		{ "ERR03501", "Error on Mobile Server License" },
		{ "ERR03601", "An error occurred during the license registration. Please, ask MATRIX system administrator. " },
		{ "ERR03602", "The license has not been entered. Please enter your license. " },
		{ "ERR03603", "You can not add any more." },
		
		{ "ERR03999", "An unknown error occurred regarding license. Please ask administrator." },
		
		/** 04000-04999 : QueryFactory  */
		{ "ERR04010", "An error occurred querying data. Please ask administrator." },
		{ "ERR04011", "You have missing query parameter." },
		{ "ERR04012", "The query for this ID does not exist." },
		{ "ERR04013", "There is no object to process." },
		{ "ERR04014", "Query execute, But result is null." },
		{ "ERR04015", "In the Query Editor, you can only use Data search commands. " },
		{ "ERR04016", "It has exceeded the specified data size. " },
		{ "ERR04017", "The network status is unstable. please try again." },

		/** 05000-05999 : Report  */
		{ "ERR05001", "You do not have permission for the report. " },
    };
}
