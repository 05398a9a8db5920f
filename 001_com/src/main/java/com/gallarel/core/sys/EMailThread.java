/*
 * Sends one e-mail over SMTP. The connection, sender and credential settings come from static
 * fields of XMail, and the recipients, subject, body and attachments come from this object's
 * fields. Callers fill the fields through the setters, call run, then read issucces and
 * getErrorMessage. run catches every Exception instead of throwing, so those getters are how the
 * outcome is learned. The message is a "related" multipart: one body part first, then one part per
 * attachment entry.
 */
package com.gallarel.core.sys;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * EMail Thread Class
 */
public class EMailThread
{
    static	CLoger	cloger	= new CLoger();

    String  MAILCODE   = null;        // mail code
    String  BCC        = null;         // bcc mail id
    String  CCC        = null;         // cc mail id
    String  TOO        = null;         // mail to
    String  SUBJECT    = null;         // mail subject
    String  CONTENT    = null;         // mail content
    /**
     * Each entry has the form "label##path". Only the first ATTACH_COUNT entries are read, so the
     * array must hold at least that many.
     */
    String  ATTACH_FILE[] = null;      // attcahment file name
    int     ATTACH_COUNT  = 0;         // attachment count

    /**
     * Set only by a failed run and not cleared by a later successful one; getErrorMessage hides it
     * while ISSUCCESS is true.
     */
    String  ErrorMessage = null;
    boolean ISSUCCESS  = false;


    public String getMailCode()         { return MAILCODE;  }
    public boolean  issucces()          { return ISSUCCESS; }
    /**
     * Yields "0" after a successful run, otherwise the last failure message, which is null if run
     * has never failed.
     */
    public String   getErrorMessage()   { return ISSUCCESS?"0":ErrorMessage; }

    /*
     *  CC mail set
     */
    public void   setCC(String ccc)               { this.CCC = ccc; }

    /*
     *  BCC mail set
     */
    public void   setBCC(String bcc)              { this.BCC = bcc; }

    // MAILCODE set
    public void   setMailCode(String mailcode)    { this.MAILCODE = mailcode; }

    // mailid set
    public void   setTo(String mailid)            { this.TOO = mailid; }

    /*
     *  mail subject set
     */
    public void   setSubject(String subject)      { this.SUBJECT = subject; }

    /*
     *  mail content set
     */
    public void   setContent(String message)      { this.CONTENT = message; }

    // mail attachment count set
    public void   setAttachCount(int count)       { this.ATTACH_COUNT = count; }

    // mail attachment files set ("text##path" per entry)
    public void   setAttachFile(String attachfile[])   { this.ATTACH_FILE = attachfile; }

    public void run() 
    {
        // authenticator
        Authenticator   auth      = null;
        Properties       properties= null;
        Session           session  = null;
        MimeMessage       message  = null;
        MimeMultipart     multipart= null;
        MimeBodyPart      mbpheader= null;
        MimeBodyPart      mbpcontent= null;
        FileDataSource    fds      = null;
        String            temp[]   = null;

        try
        {
            // Gives the JavaMail session the XMail user id and password whenever the SMTP
            // transport asks for credentials.
            auth = new Authenticator() 
            {                        
              public  PasswordAuthentication getPasswordAuthentication() 
              { 
                 return new PasswordAuthentication(XMail.SMTP_AUTH_USERID, XMail.SMTP_AUTH_USERPWD); 
              }
            };
                    
            properties = new Properties(); 
            properties.put("mail.smtp.host", XMail.SMTP_HOST); 
            properties.put("mail.from", XMail.SMTP_FROM);

            // This flag decides whether the transport uses the authenticator above at all.
            if(XMail.SMTP_AUTH)   properties.put("mail.smtp.auth", "true");
            else                  properties.put("mail.smtp.auth", "false");
                
            session = Session.getInstance(properties, auth); 
            message = new MimeMessage(session); 
            message.setFrom(new InternetAddress(XMail.SMTP_FROM)); 

            message.setHeader("content-type", "text/html; charset=utf-8");
                   
            // JavaMail parses a String recipient list, so several comma-separated addresses are
            // accepted here and for CC and BCC.
            message.setRecipients(Message.RecipientType.TO, TOO);

            // The CC and BCC headers are written only when the matching setter gave a non-null
            // value.
            if(CCC != null)
                message.setRecipients(Message.RecipientType.CC, CCC);

            if(BCC != null)
                message.setRecipients(Message.RecipientType.BCC, BCC);
     
            message.setSubject(SUBJECT);
            message.setSentDate(new Date());

            multipart = new MimeMultipart();
            // The "related" subtype lets the body part refer to another part through a cid: URL,
            // as the HTML body below does with img1.
            multipart.setSubType("related");

            // header multibody set
            mbpheader = new MimeBodyPart();

            // In web mode the content is wrapped in a paragraph followed by an inline image
            // reference to cid:img1; otherwise the content is sent as plain text.
            if(XMail.SMTP_WEBMETHOD)
                mbpheader.setContent(new StringBuilder("<p>").append(CONTENT).append("</p>").append("<img src='cid:img1'/>").toString(), "text/html; charset=utf-8");
            else mbpheader.setText(CONTENT);

            multipart.addBodyPart(mbpheader);

            // attach file multibody set
            for(int ii=0; ATTACH_COUNT>ii; ii++)
            {
                // Example: "Monthly report##/data/out/r.png" gives temp[0] "Monthly report" and
                // temp[1] "/data/out/r.png". An entry without "##" leaves one element, so temp[1]
                // throws and the send fails through the catch below.
                temp = ATTACH_FILE[ii].split("##");

                mbpcontent = new MimeBodyPart();
                fds = new FileDataSource(temp[1]);
                // The file name shown to the recipient is the last path component, "r.png" in the
                // example above.
                mbpcontent.setFileName(fds.getName());
                mbpcontent.setDataHandler(new DataHandler(fds));

                // In web mode the part's text is set from the label half; otherwise the part gets
                // Content-ID img1, which the cid:img1 reference matches.
                if(XMail.SMTP_WEBMETHOD)
                    mbpcontent.setText(temp[0]);
                else
                    mbpcontent.setHeader("Content-ID", "img1");

                multipart.addBodyPart(mbpcontent);
            }

            message.setContent(multipart);
            Transport.send(message);

            ISSUCCESS = true;
        }
        catch(Exception error)
        {
            // Any failure, from address parsing to the SMTP exchange, ends here. It is recorded
            // and logged, not rethrown.
            ISSUCCESS = false;
            ErrorMessage = error.getMessage();
            cloger.error(error);
        }
        finally
        {
            // Drops the local references whether sending succeeded or failed.
            if(auth != null)        auth = null;
            if(properties != null)  properties = null;
            if(session != null)     session = null;
            if(message != null)     message = null;
            if(multipart != null)   multipart = null;
            if(mbpheader != null)   mbpheader = null;
            if(mbpcontent != null)  mbpcontent = null;
            if(fds != null)         fds = null;
        }
    }
}
