import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

import java.io.File;

/**
 * The schema of the playlist database "playlist-db". The build runs it with greendao-generator on
 * the class path; it writes DaoMaster, DaoSession, the entities and their DAOs into the folder
 * given as its argument.
 */
public class PlaylistSchema {

    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.renridor.primarelinkhd.greendao.gen");

        // A device whose playlists are kept here.
        Entity root = schema.addEntity("PlayListRoot");
        root.addStringProperty("address").primaryKey();

        // One playlist of a device: its index on the device and its name.
        Entity folder = schema.addEntity("PlayListFolder");
        folder.addIdProperty();
        folder.addStringProperty("address");
        folder.addIntProperty("containerIndex").notNull();
        folder.addStringProperty("name");

        // One track of a playlist, as the device's playlist JSON; the id keeps the order.
        Entity track = schema.addEntity("PlayListTrack");
        track.addIdProperty();
        track.addStringProperty("address");
        track.addIntProperty("containerIndex").notNull();
        track.addStringProperty("metadata");

        new File(args[0]).mkdirs();
        new DaoGenerator().generateAll(schema, args[0]);
    }
}
