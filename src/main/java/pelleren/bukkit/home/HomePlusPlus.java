/*
 * A Bukkit plugin that keeps one home position per player in homes.yml and one last position in
 * back.yml, both YAML keyed by the player's UUID. onLoad makes sure both files exist. onCommand
 * handles /home with the subcommands create, teleport and back. Every command reloads the files
 * from disk through loadConfig, so the files are the only state shared between calls. Teleport
 * first writes the player's current spot to back.yml and then moves them; back reads that entry,
 * teleports, and deletes it.
 */
package pelleren.bukkit.home;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class HomePlusPlus extends JavaPlugin implements Listener {                       


    /**
     * Read from the plugin description when the plugin object is built, and used only in the
     * enable log line.
     */
    public String version = getDescription().getVersion();
    
    @Override
    public void onEnable() {
        super.onEnable();
        getServer().getPluginManager().registerEvents(this, this);
        
        getLogger().info("Home++ version " + version + " enabled!");

        try {
        	// Metrics is started here; if it throws IOException, that is only logged and enabling
        	// carries on.
        	Metrics metrics = new Metrics(this);
        	metrics.start();
        } catch (IOException e) {
        	getLogger().info("McStats failed to send data");
        }
        
        }
    @Override
    public void onLoad(){
        super.onLoad();
        
        File dir = new File("plugins/HomePlusPlus");
        // mkdir creates only the last directory level and its result is ignored. If the directory
        // can't be made, createNewFile below throws IOException, which is logged.
        dir.mkdir();

       File file = new File("plugins/HomePlusPlus/homes.yml");
       File backfile = new File("plugins/HomePlusPlus/back.yml");

          // The file is created only when it is missing, so stored homes survive restarts.
          if(!file.exists()){
            try {
            	getLogger().info("Creating " + file.getAbsolutePath());
                boolean created = file.createNewFile();
                getLogger().info("Created? " + created);
            } catch (IOException ioe) {
            getLogger().info("" + ioe);
            }
          }else{
            // config exists
          	getLogger().info("homes.yml already exists, continuing");
          	            }
          if(!backfile.exists()){
              try {
            	  getLogger().info("Creating " + backfile.getAbsolutePath());
                  boolean created = backfile.createNewFile();
                  getLogger().info("Created? " + created);
              } catch (IOException ioe) {
              getLogger().info("" + ioe);
              }
            }else{
              // config exists
            	getLogger().info("back.yml already exists, continuing");
            	            }
    }
    
    @Override
    public void onDisable() {
        super.onDisable();
        // Removes the listener registration made in onEnable.
        HandlerList.unregisterAll(this);
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(cmd.getName().equalsIgnoreCase("home")){
        	final File file = new File(getDataFolder(), "homes.yml");
            final File backfile = new File(getDataFolder(), "back.yml");
            	loadConfig(file);
            	loadConfig(backfile);
            	// This is the back.yml snapshot the back branch reads and edits; the two loads
            	// just above have their results discarded.
            	FileConfiguration fileConfiguration = loadConfig(backfile);
            	// With no arguments only the help is shown, and the method still returns true.
            	if(args.length<1){
            	helpMenu(sender);}
            	if(args.length > 0){
            		// player is null for console senders; teleport and back check the sender type
            		// before using it.
            		Player player = sender instanceof Player ? (Player) sender : null;
            		if (args[0].equalsIgnoreCase("teleport")) {
            			if (sender instanceof Player) {
            				
            				try {
            					// A missing world entry is concatenated into the text "null",
            					// which normally matches no loaded world, so the player is told
            					// they have no home.
            					World world = getServer().getWorld(""+loadConfig(file).getString(player.getUniqueId() + ".world"));
            					if (world == null) {
            						player.sendMessage("You do not have a home yet");
            						return true;
            					}
            					// Homes are stored as doubles but read with getInt, which
            					// truncates toward zero: 12.7 becomes 12 and -3.4 becomes -3.
            					int x = loadConfig(file).getInt(player.getUniqueId() + ".x");
            					int y = loadConfig(file).getInt(player.getUniqueId() + ".y");
            					int z = loadConfig(file).getInt(player.getUniqueId() + ".z");
            					// The position is logged before the teleport so that back returns
            					// to where the player stood before going home.
            					Loglocation(player,backfile);
            					// The half-block lift on y turns a saved y of 64.0 into 64.5.
            					// Because of the truncation above, x and z land on the block
            					// corner.
            					player.teleport(new Location(world, x, y + 0.5, z));
            					sender.sendMessage(ChatColor.AQUA + "Welcome to your home " + player.getDisplayName());
            					
            				} catch (IOException ioe) {
            					getLogger().info("error " + ioe);
            				}
            			} else {
            				getLogger().info("This command can only be used by players");
            		}
            		}
            		if (args[0].equalsIgnoreCase("back")){
                		if (sender instanceof Player) {
                			if (sender.hasPermission("homeplusplus.back")) {
                			World world = getServer().getWorld(""+fileConfiguration.get((player.getUniqueId().toString()) + ".world"));
                			Location oldlocation = new Location(world, fileConfiguration.getInt((player.getUniqueId().toString()) + ".x"), fileConfiguration.getInt((player.getUniqueId().toString()) + ".y") + 0.5, fileConfiguration.getInt((player.getUniqueId().toString()) + ".z"));
                			// The world and location are built before this check, and a stored x
                			// that truncates to 0 (anything between -1 and 1, such as 0.6) counts
                			// as no saved location.
                			if (fileConfiguration.getInt((player.getUniqueId().toString()) + ".x") != 0){ //an x of 0 means no saved location
                				player.teleport(oldlocation);
                				// Each key is cleared and then the whole UUID section, and the
                				// file is saved, so a second back reports that no location is
                				// saved.
                				fileConfiguration.set(player.getUniqueId() + ".player", null);
            					fileConfiguration.set(player.getUniqueId() + ".world", null);
                				fileConfiguration.set(player.getUniqueId() + ".x", null);
                				fileConfiguration.set(player.getUniqueId() + ".y", null);
                				fileConfiguration.set(player.getUniqueId() + ".z", null);
                				fileConfiguration.set(player.getUniqueId() + "", null);
                				try {
									fileConfiguration.save(backfile);
								} catch (IOException e) {
									getLogger().info("an error occured, please contact the plugin owner if it keeps occuring");
								}
                				player.sendMessage(ChatColor.GOLD + "Welcome back to your old location " + player.getDisplayName());
                				
                			} else {
                				player.sendMessage("You do not have a saved location yet");
                			}
                		} else{
                			sender.sendMessage(ChatColor.RED + "You do not have permission homeplusplus.back");
                		}
                		} else{
            				getLogger().info("This command can only be used by players");
                		}
                }
              
                		// Records the sender's current position, replacing any earlier home.
                		if(args[0].equalsIgnoreCase("create")){
                			try {
									addToRoomRegister((Player) sender,file);
									sender.sendMessage(ChatColor.GREEN + "Your new home has been registered");
								
							} catch (IOException e) {
								getLogger().info("an error occured, please contact the plugin owner if it keeps occuring");
							}
                		
                		}
                		
            		}
            
        	
        	
            	}
        // Always returning true means Bukkit never prints the command's usage text.
        return true; 
        }
    /**
     * True when homes data holds an x entry for the player. The key is built from the player
     * argument's UUID.
     */
    private boolean inRoomRegister(File file,UUID uniqueId, Player player) throws IOException {
        
        //load configuration file
        FileConfiguration fileConfiguration = loadConfig(file);
        
        // load player room using their UUID
        return (fileConfiguration.getString((player.getUniqueId().toString()) + ".x") != null); 
    }
    /**
     * Loads the file and writes it straight back, so the content is the same but it is rewritten
     * in YAML's own formatting.
     */
    private void saveFiles(File file) {
        try {
            loadConfig(file).save(file);
        } catch (IOException e) {
            getLogger().info("An error occured, please contact the plugin owner if it keeps happening");
        }   
    }
    
    /**
     * Stores the name, world name and exact double coordinates under the UUID, then saves the
     * whole file.
     */
    private void addToRoomRegister(Player player, File file) throws IOException {
       
        // load config
        FileConfiguration fileConfiguration = loadConfig(file);
        
        
        // add player to room using UUID
        fileConfiguration.set(player.getUniqueId() + ".player", player.getName());
        fileConfiguration.set((player.getUniqueId().toString()) + ".world", player.getLocation().getWorld().getName());
        fileConfiguration.set((player.getUniqueId().toString()) + ".x", player.getLocation().getX());
        fileConfiguration.set((player.getUniqueId().toString()) + ".y", player.getLocation().getY());
        fileConfiguration.set((player.getUniqueId().toString()) + ".z", player.getLocation().getZ());
        //save files
        fileConfiguration.save(file);
    }
    /**
     * Writes only when the player has the back permission; otherwise back.yml is left as it was.
     */
    private void Loglocation(Player player,File backfile) throws IOException {
    	if(player.hasPermission("homeplusplus.back")){
        // load config
    	FileConfiguration fileConfiguration = loadConfig(backfile);
        double playerX = player.getLocation().getX();
        double playerY = player.getLocation().getY();
        double playerZ = player.getLocation().getZ();
        
        // add player to room using UUID
        fileConfiguration.set(player.getUniqueId() + ".player", player.getName());
        fileConfiguration.set(player.getUniqueId() + ".world", player.getWorld().getName());
        fileConfiguration.set((player.getUniqueId() + ".x"), playerX);
        fileConfiguration.set((player.getUniqueId() + ".y"), playerY);
        fileConfiguration.set((player.getUniqueId() + ".z"), playerZ);
        
        //save files
        fileConfiguration.save(backfile);
    	}
    }
    /**
     * Builds a filesystem Path from the text "<uuid>.X". The file argument is not read.
     */
    public Path UUID_getX(final File file,Player player) {
        String UUID_PATH_X = player.getUniqueId() + ".X";
        
        Path UUID_X = Paths.get(UUID_PATH_X);
        return UUID_X;
        }
    /**
     * Same as UUID_getX, but with the text "<uuid>.Z".
     */
    public Path UUID_getZ(final File file,Player player) {
        String UUID_PATH_Z = player.getUniqueId() + ".Z";
        
        Path UUID_Z = Paths.get(UUID_PATH_Z);
        return UUID_Z;
        }
   
    /**
     * Reads the file fresh on each call; YamlConfiguration gives an empty configuration when the
     * file is missing or can't be parsed.
     */
    public FileConfiguration loadConfig(final File file) {
        
        FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
        // read default values
        final InputStream defConfigStream = this.getResource(file.getName());
        // When the plugin jar bundles a resource with the same file name, its values become the
        // defaults returned for missing keys.
        if (defConfigStream != null) {
            final YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            fileConfiguration.setDefaults(defConfig);
        }
        return fileConfiguration;
    }
    private void helpMenu(CommandSender sender) {
    	sender.sendMessage(ChatColor.BLUE +  "Type /home create to create to your home");
    	sender.sendMessage(ChatColor.BLUE + "Type /home teleport to go to your home");
    	// The back hint appears only for senders holding the same permission the back command
    	// checks.
    	if(sender.hasPermission("homeplusplus.back")){
    	sender.sendMessage(ChatColor.BLUE + "Type /home back to teleport back to your last location");
    	}
    	}

}
