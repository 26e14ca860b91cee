/*
 * Static helpers for file checksums and for an in-memory log that is written out as a
 * self-contained HTML page. info, warn and error append entries to a shared list under the class
 * lock. Once autosave is on and the list grows past logBuffer entries, the list is written to
 * LOG.html in the plugin's data folder and then cleared. save needs Plugin.instance to be set
 * first. getText and getStackTraceData walk the list in the same order, so row i matches data[i].
 */
package com.valsanor.bukkit.clientBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;

public final class ValsanorUtils
{
	
    /**
     * Streams the file through the named digest in 1 KB chunks. read returns -1 at end of file,
     * which ends the loop, and a zero-byte read is skipped. An unknown algorithm name throws
     * NoSuchAlgorithmException.
     */
    public static byte[] createChecksum(File f, String alg) throws NoSuchAlgorithmException, IOException {
       InputStream fis =  new FileInputStream(f);
  
       byte[] buffer = new byte[1024];
       MessageDigest complete = MessageDigest.getInstance(alg);
       int numRead;
  
       do {
        numRead = fis.read(buffer);
        if (numRead > 0) {
          complete.update(buffer, 0, numRead);
        }
       } while (numRead != -1);
  
       fis.close();
       return complete.digest();
      }

    public static String getMD5Checksum(String filename) throws NoSuchAlgorithmException, IOException {
       return getChecksum(new File(filename),"MD5");
      }
  
    public static String getChecksum(File f, String alg) throws NoSuchAlgorithmException, IOException {
       byte[] checksum = createChecksum(f,alg);
       String result = "";
       for (int i=0; i < checksum.length; i++) {
           // The & 0xff first turns a negative byte such as -1 into 255. Adding 0x100 then forces
           // three hex digits, and substring(1) drops the leading 1, giving two digits per byte:
           // 0x0a becomes 0x10a, then "10a", then "0a".
           result +=
                Integer.toString( ( checksum[i] & 0xff ) + 0x100, 16).substring( 1 );
       }
       return result;
      }
      /**
       * True only when both digests match. The expected strings must be lowercase hex as
       * getChecksum produces it, because equals is case-sensitive.
       */
      public static boolean verifyFile(File f, String md5,String sha1) throws NoSuchAlgorithmException, IOException
      {
    	  boolean sha1Verify=getChecksum(f,"SHA1").equals(sha1);
    	  boolean md5Verify=getChecksum(f,"MD5").equals(md5);
    	  if(sha1Verify && md5Verify)
    		  return true;
    	  else
    		  return false;
      }
	public ValsanorUtils()
	{
		
	}
	protected static LinkedList<HTMLElement> HTML = new LinkedList<HTMLElement>();
	/**
	 * Entry count that triggers an autosave. The check is strictly greater, so the flush happens
	 * when the 101st entry is added.
	 */
	protected static int logBuffer = 100;
	protected static boolean autosave = true;
	protected static AtomicBoolean isSaving = new AtomicBoolean(false);
	public static synchronized void warn(String msg)
	{
		HTMLElement el = new HTMLElement(
			Thread.currentThread().getStackTrace(),
			msg,
			"warning");
		HTML.add(el);
		if(autosave && HTML.size() > logBuffer)
		{
			save();
			HTML.clear();
		}
	}
	public static synchronized void info(String msg)
	{
		HTMLElement el = new HTMLElement(
				Thread.currentThread().getStackTrace(),
				msg,
				"info");
		HTML.add(el);
		if(autosave && HTML.size()>logBuffer)
		{
			save();
			HTML.clear();
		}
	}
	public static synchronized void error(String msg)
	{
		HTMLElement el = new HTMLElement(
				Thread.currentThread().getStackTrace(),
				msg,
				"error");
		HTML.add(el);
		if(autosave && HTML.size() > logBuffer)
		{
			save();
			HTML.clear();
		}
	}
	
	public static synchronized void save()
	{
		
		// save and the log calls share the class lock, so chat threads cannot change the buffer
		// while it is written, and a second save waits for the first instead of being skipped.
		if(isSaving.getAndSet(true))
			return;
		String page="<html><head><script type='text/javascript'>"
				+ "function onClick(e){"
				+ "var span=e.target.querySelector('span[data]');"
				+ "if(typeof span === 'undefined' || span == null)"
				+ "{"
				+ "if(e.target.tagName=='SPAN')return;" 
				+ "var el='<br/><span data>'+data[e.target.id]+'</span>';"
				+ "console.log(e.target.id);"
				+ "e.target.innerHTML+=el;"
				+ "}else{"
				+ "span.remove();"//already shown, so hide it
				+ "try{"
				+ "e.target.querySelector('br:last-of-type').remove();" //also remove the last br
				+ "}finally{}"
				+ "}}"
				+ "function load(){"
				+ "var children=document.querySelector('.log tbody').childNodes;"//that is, the rows of the table created below
				+ "var i;"
				+ "for(i=0;i<children.length;i++)"
				+ "{"
				+ "children[i].firstChild.onclick=onClick;"
				+ "children[i].firstChild.id=i;" // add the onclick and index to each row's cell
				+ "}"
				+ "}"
				+ "var data={"//stack traces as a javascript object, data[i] for the ith row
				+ getStackTraceData()
				+ "};</script>"
				+ "<style>"
				+ ".warning {background-color:#FFFF00;} .error {background-color:#FF0000;} .log tr td{border-top-color:black;border-top-style:solid;border-top-width:1px;} td span {position:relative; left:15px; top:1px;}"
				+ "</style>"
				+ "</head>"
				+ "<body onload='load()'>"
				+ "<center><h1><u>Velkor Client GUI Bridge Log</u></h1></center>"
				+ "<table border='0px' class='log'>";
				
		page+=getText();
		page+="</table></body></html>";
		Plugin.instance.getDataFolder().getAbsoluteFile().mkdirs();
		// Each save overwrites the file rather than appending to it.
		File logFile = new File(Plugin.instance.getDataFolder().getAbsoluteFile() + File.separator + "LOG.html");
		try
		{
			PrintWriter out = new PrintWriter(logFile);
			out.print(page);
			out.close();
		}
		catch(FileNotFoundException e)
		{
			Bukkit.getLogger().severe("Hmm... Couldn't save log. Please give CustomGUIBridge Read/write priveleges.\n" + e.getLocalizedMessage());
		}
		// Cleared again after the write, including after a failed open, so later saves are not
		// blocked.
		isSaving.set(false);
	}
	/**
	 * Builds the body of the JavaScript data object as one "i":'trace', pair per log entry, with i
	 * counting from 0. Double quotes are stripped from each trace. The comma left after the last
	 * pair is accepted by JavaScript object literals.
	 */
	protected static String getStackTraceData()
	{
		String s="";
		ListIterator<HTMLElement> li = HTML.listIterator();
		int index = 0;
		while(li.hasNext())
		{
			HTMLElement o = li.next();
			s+="\"" + Integer.toString(index++) +"\":'"+o.getStackTrace().replaceAll("\"", "") + "',";
		}
		return s;
		
	}
	/**
	 * One table row per entry, in the same order as getStackTraceData. The row class selects the
	 * warning or error colour from the page style.
	 */
	protected static String getText()
	{
		String s="";
		ListIterator<HTMLElement> li = HTML.listIterator();
		while(li.hasNext())
		{
			HTMLElement o = li.next();
			s+="<tr><td class=\""+o.type+"\">" + escapeHtml(o.message) + "</td></tr>";
		}
		return s;
	}
	/**
	 * Escapes &, < and > so a message cannot add markup to its row. & is replaced first so the
	 * entities added afterwards are not escaped again. A null message becomes the text "null"
	 * through String.valueOf.
	 */
	private static String escapeHtml(String text)
	{
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
