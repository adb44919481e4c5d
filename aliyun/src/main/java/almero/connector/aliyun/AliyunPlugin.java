package almero.connector.aliyun;

import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;

/**
 * The plugin shipping one connector for Aliyun.
  */
public class AliyunPlugin extends Plugin {

    /**
     * Constructor to be used by plugin manager for plugin instantiation.
     * Your plugins have to provide constructor with this exact signature to
     * be successfully loaded by manager.
     * @param wrapper The plugin wrapper
     */
    public AliyunPlugin(PluginWrapper wrapper) {
        // The log field used below is inherited from the pf4j Plugin base class.
        super(wrapper);
        log.debug("Aliyun Plugin created.");
    }

}
