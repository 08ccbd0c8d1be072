/*
 * Drives a fresh engine in each test through loads of generated or example adapter configuration
 * files, and checks either the XML a load returns or the message of the ConfigurationException
 * that refuses it. Within a test the order of loads matters, because each load is audited against
 * the versions already active.
 */
package com.tibco.ep.streambase.configuration.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.component.Engine;
import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs configuration files through the engine as the start does: registered notifiers, reading
 * through the schemas, audits, activation and XML.
 */
public class AdapterConfigurationTest {
    /**
     * Gives each test its own folder for the files that conf writes, and removes the folder
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Engine engine;

    @Before
    public void startEngine() throws Exception {
        engine = new Engine();
        engine.start();
    }

    /**
     * Versions stay in the ManagedObject extent after the engine stops, so they are deleted here;
     * otherwise a version left Active, such as g1 or j, would turn the next test's first load into
     * a replace or a refusal.
     */
    @After
    public void stopEngine() {
        engine.stop();
        for (Version version : ManagedObject.extent(Version.class)) {
            ManagedObject.delete(version);
        }
    }

    /**
     * For example, conf("g1", "1", "AdapterGroup = { adapters = { a = {} } }") writes name = "g1",
     * version = "1", the fixed adapter type, and configuration = { AdapterGroup = ... }; the type
     * is the same for every file, so all the loads share one configuration type.
     */
    private File conf(String name, String version, String configuration) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), "name = \"" + name + "\"\nversion = \"" + version
                + "\"\ntype = \"com.tibco.ep.streambase.configuration.adapter\"\nconfiguration = {" + configuration + "}\n");
        return file;
    }

    /**
     * Other exceptions propagate; the final return only satisfies the compiler, since fail throws.
     */
    private String refusal(File file) throws Exception {
        try {
            engine.load(file);
        } catch (ConfigurationException ex) {
            return ex.getMessage();
        }
        fail("not refused");
        return null;
    }

    /**
     * The path is relative to the working directory, and the text is trimmed to match the trimmed
     * XML that load returns.
     */
    private static String expected(String resource) throws Exception {
        return Files.readString(Paths.get("src/test/resources", resource)).trim();
    }

    @Test
    public void adapterGroupToXML() throws Exception {
        assertEquals(expected("adapters.xml"), engine.load(new File("examples/adapters.conf")));
    }

    @Test
    public void jmsAdapterToXML() throws Exception {
        assertEquals(expected("jms.xml"), engine.load(new File("examples/jms.conf")));
    }

    @Test
    public void jmsAdapterWithoutServersIsRefused() throws Exception {
        assertTrue(refusal(conf("j", "1", "JMSAdapter = { defaultPriority = 5 }")).contains("jmsServers"));
    }

    @Test
    public void adapterTypeOfAnotherActiveVersionIsRefused() throws Exception {
        // g2 is refused as a whole even though b is new, and the refused g2 leaves nothing behind,
        // so the same name then loads with only b.
        engine.load(conf("g1", "1", "AdapterGroup = { adapters = { a = {} } }"));
        assertTrue(refusal(conf("g2", "1", "AdapterGroup = { adapters = { b = {}, a = {} } }"))
                .contains("contains an adapter with adapter type \"a\", which already exists"));
        assertTrue(engine.load(conf("g2", "1", "AdapterGroup = { adapters = { b = {} } }")).contains("\"b\""));
    }

    @Test
    public void replaceKeepsOwnAdapterTypesButNotOthers() throws Exception {
        engine.load(conf("g1", "1", "AdapterGroup = { adapters = { a = {} } }"));
        engine.load(conf("g2", "1", "AdapterGroup = { adapters = { b = {} } }"));
        // Version 2 of g1 replaces version 1, so its own adapter type a is not a conflict.
        assertTrue(engine.load(conf("g1", "2", "AdapterGroup = { adapters = { a = {}, c = {} } }")).contains("\"c\""));
        assertTrue(refusal(conf("g1", "3", "AdapterGroup = { adapters = { b = {} } }"))
                .contains("adapter type \"b\", which already exists with the same type in (g2"));
    }

    @Test
    public void onlyOneJMSAdapterIsActive() throws Exception {
        // j2 would make two active JMSAdapters; j1 version 2 replaces version 1, so the count
        // stays at one, and the test passes as long as that load does not throw.
        engine.load(conf("j1", "1", "JMSAdapter = { jmsServers = {} }"));
        assertTrue(refusal(conf("j2", "1", "JMSAdapter = { jmsServers = {} }")).contains(JMSAdapter.class.getName()));
        engine.load(conf("j1", "2", "JMSAdapter = { jmsServers = {} }"));
    }

    @Test
    public void serverPasswordsMustBeProperlyEncrypted() throws Exception {
        assertEquals("JMS server has a password that is improperly encrypted",
                refusal(conf("j", "1", "JMSAdapter = { jmsServers = { s = { password = \"ENC(not base64!)\" } } }")));
        // The name j can be reused because the refused load left nothing active; a well-formed
        // ENC(...) value, a plain value and an empty password are all accepted.
        engine.load(conf("j", "1", "JMSAdapter = { jmsServers = { s = { password = \"ENC(c2VjcmV0)\" },"
                + " t = { password = \"plain\" }, u = { password = \"\" } } }"));
    }

    @Test
    public void stopDeletesTheConfigurationNotifier() {
        // The notifier exists here only because the @Before start registered it; stopEngine still
        // runs afterwards and calls stop a second time.
        assertTrue(ManagedObject.extent(ConfigurationNotifier.class).iterator().hasNext());
        engine.stop();
        assertFalse(ManagedObject.extent(ConfigurationNotifier.class).iterator().hasNext());
    }
}
