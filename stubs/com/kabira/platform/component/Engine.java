// Stand-in for the runtime's engine: starts the registered components, reads configuration files,
// audits and activates them, and prints the XML of the active configurations.
package com.kabira.platform.component;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.switchconfig.Config;
import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;
import com.tibco.ep.dtm.configuration.hocon.parser.ConfigurationReader;
import com.tibco.ep.dtm.configuration.hocon.parser.StartupOnlyProcessedConfigurationNotifier;
import com.tibco.ep.streambase.configuration.adapter.AdapterGroup;
import com.tibco.ep.streambase.configuration.adapter.AdapterGroupConfigXMLGenerator;
import com.tibco.ep.streambase.configuration.adapter.JMSAdapter;
import com.tibco.ep.streambase.configuration.adapter.JMSAdapterConfigXMLGenerator;
import com.typesafe.config.ConfigException;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Engine {
    private final ConfigurationReader reader;
    private final List<Notifier> notifiers = new ArrayList<Notifier>();

    public Engine() throws ClassNotFoundException {
        reader = new ConfigurationReader();
    }

    /**
     * Usage: Engine FILE...; each file is read, audited and activated in the order given.
     */
    public static void main(String[] args) throws Exception {
        Engine engine = new Engine();
        engine.start();
        for (String arg : args) {
            try {
                System.out.println(engine.load(new File(arg)));
            } catch (ConfigurationException | ConfigException ex) {
                System.err.println(arg + ": " + ex.getMessage());
            }
        }
        engine.stop();
    }

    /** Starts the component: each registered Notifier's postConfigurationInitialize. */
    public void start() {
        for (Notifier notifier : ServiceLoader.load(Notifier.class)) {
            notifier.postConfigurationInitialize();
            notifiers.add(notifier);
        }
    }

    /** Stops the component: each started Notifier's postConfigurationTerminate. */
    public void stop() {
        for (Notifier notifier : notifiers) {
            notifier.postConfigurationTerminate();
        }
        notifiers.clear();
    }

    /**
     * Reads a file into a new version, which replaces the active version of the same type and name,
     * if any, once the notifiers of its type pass it. Returns the XML of its configurations.
     */
    public String load(File file) throws Exception {
        Version version = reader.read(file);
        Version active = null;
        for (Version existing : ManagedObject.extent(Version.class)) {
            if (existing.state == Version.State.Active && existing.groupKindId.equals(version.groupKindId)
                    && existing.groupId.equals(version.groupId)) {
                active = existing;
            }
        }
        try {
            for (StartupOnlyProcessedConfigurationNotifier notifier : ManagedObject
                    .extent(StartupOnlyProcessedConfigurationNotifier.class)) {
                if (!notifier.configurationType.equals(version.groupKindId)) {
                    continue;
                }
                if (active != null) {
                    notifier.auditReplace(active, version);
                } else {
                    notifier.auditActivate(version);
                }
            }
        } catch (ConfigurationException ex) {
            ManagedObject.delete(version);
            throw ex;
        }
        if (active != null) {
            ManagedObject.delete(active);
        }
        version.state = Version.State.Active;
        return toXML(version);
    }

    private static String toXML(Version version) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element parent = document.createElement("adapter-configurations");
        document.appendChild(parent);
        for (Config config : version.getConfigs()) {
            if (config instanceof AdapterGroup) {
                new AdapterGroupConfigXMLGenerator((AdapterGroup) config).generate(document, parent);
            } else if (config instanceof JMSAdapter) {
                new JMSAdapterConfigXMLGenerator(version.groupId, (JMSAdapter) config).generate(document, parent);
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter xml = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(xml));
        return xml.toString().trim();
    }
}
