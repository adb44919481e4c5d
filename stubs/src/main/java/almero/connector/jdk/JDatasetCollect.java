/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.jdk;

import java.util.Iterator;

import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/** A connector: it lists the paths of its items, then extracts the items of each path. */
public abstract class JDatasetCollect {

    public abstract Iterator<SourcePath> doInventory();

    public abstract Iterable<SourceItem> doExtractItems(ZeePath path);
}
