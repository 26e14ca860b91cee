/*
 * Asks a remote file-listing service for the plugin's published files and logs the newest one. The
 * constructor keeps the plugin and its config, and fills a static list of known version strings
 * from which cVersion records where the running version sits. update then fetches the listing
 * named by the update-url config key, parses it as a JSON array, and reports the last entry's
 * name, link, release type and game version through ValsanorUtils.
 */
package com.valsanor.bukkit.clientBridge;

import com.valsanor.bukkit.clientBridge.reallyProtected.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.JSONArray;

public class BetterUpdater 
{
	public BetterUpdater(Plugin plug)
	{
		config = plug.getConfig();
		plugin = plug;
		versions.add("Alpha1.0.1");
		versions.add("Alpha1.0.2");
		versions.add("Alpha1.0.3");
		versions.add("Alpha1.0.4");
		versions.add("Alpha1.0.5");
		versions.add("Alpha1.0.6");
		versions.add("1.7.2 v1.0.7");
		// Position of the running version in the list: "Alpha1.0.3" gives 2, and a version not
		// listed gives -1. The list is static, so each construction appends the seven strings
		// again, but indexOf still finds the first copy.
		cVersion = versions.indexOf(plug.getDescription().getVersion());
		
	}

	public static enum ReleaseStatus{
		ALPHA,BETA,RELEASE
	}
	public static enum ReleaseType
	{
		SERVER,CLIENT
	}
	/**
	 * Keys read from the newest JSON object in the listing.
	 */
	private static final String TITLE_VALUE = "name";
	private static final String LINK_VALUE = "downloadUrl";
	private static final String TYPE_VALUE = "releaseType";
	private static final String VERSION_VALUE = "gameVersion";
	private static ArrayList<String> versions = new ArrayList<String>();
	public static int cVersion = 0;
	FileConfiguration config;
	JavaPlugin plugin;
	public static enum UpdateResult{
		SUCCESS,NO_UPDATE,DISABLED,FAIL_DOWNLOAD,FAIL_DBO,FAIL_NOVERSION,FAIL_BADID,FAIL_APIKEY,UPDATE_AVAILABLE;
	}
	public static enum UpdateType{
		DEFAULT,NO_VERSION_CHECK,NO_DOWNLOAD;
	}
	
	/**
	 * Returns false when the listing is empty and true when it holds at least one file. It only
	 * logs the newest entry, and does not compare it with cVersion or download anything.
	 * Connection and read failures propagate as IOException.
	 */
	public boolean update() throws IOException
	{
		ValsanorUtils.info("Updating....");
		String apiKey = Constants.getApiKey();
		String getUrl = config.getString("update-url", "https://api.curseforge.com/servermods/files?projectIds=76938");
		URL url = new URL(getUrl);
		URLConnection con = url.openConnection();
		// Five-second limit on opening the connection. No read timeout is set, so a stalled
		// response blocks the calling thread.
		con.setConnectTimeout(5000);
		con.addRequestProperty("X-API-Key", apiKey);
		con.addRequestProperty("User-Agent","Velkor_Updater");
		con.setDoOutput(true);
		// Only the first line of the body is read, so the whole JSON array is expected on one
		// line.
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		 String response = reader.readLine();
		 reader.close();
		 ValsanorUtils.info(response);
		 JSONArray json = new JSONArray(response);
		 if(json.length() == 0)
		 {
			 ValsanorUtils.warn("No Files found");
			 return false;
		 }
		 // The newest file is the last entry
		 String title = json.getJSONObject(json.length() -1).getString(TITLE_VALUE);
		 String link = json.getJSONObject(json.length() -1).getString(LINK_VALUE);
		 String type = json.getJSONObject(json.length() -1).getString(TYPE_VALUE);
		 String gameVersion = json.getJSONObject(json.length() -1).getString(VERSION_VALUE);
		 ValsanorUtils.info("Found update: " + title + " (" + type + " version), for bukkit " + gameVersion + ". Download from " + link);
		 return true;
	}
}
