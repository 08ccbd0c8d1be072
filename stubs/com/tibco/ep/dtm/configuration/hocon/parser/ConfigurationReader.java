// Stand-in for the runtime's configuration parser: reads a HOCON configuration file into a
// Version, filling the configuration classes by their fields.
package com.tibco.ep.dtm.configuration.hocon.parser;

import com.kabira.platform.switchconfig.Config;
import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;
import com.tibco.ep.dtm.configuration.hocon.schema.SchemaInfoProvider;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigObject;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigUtil;
import com.typesafe.config.ConfigValue;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ServiceLoader;

public class ConfigurationReader {
    /** Root configuration classes by simple name, as the registered schemas name them. */
    private final java.util.Map<String, Class<?>> rootClasses = new HashMap<String, Class<?>>();
    private final ConfigParseOptions options = ConfigParseOptions.defaults().setAllowMissing(false);

    /**
     * Loads the schemas of every registered SchemaInfoProvider; each names its root class in its
     * rootClass key.
     */
    public ConfigurationReader() throws ClassNotFoundException {
        for (SchemaInfoProvider provider : ServiceLoader.load(SchemaInfoProvider.class)) {
            for (String path : provider.getSchemaResourcePaths()) {
                Class<?> root = Class.forName(ConfigFactory.parseResources(path, options).getString("rootClass"));
                rootClasses.put(root.getSimpleName(), root);
            }
        }
    }

    /**
     * Reads a file into a new Version, not yet active. Throws typesafe's ConfigException for a file
     * that cannot be read or parsed.
     */
    public Version read(File file) throws ConfigurationException, ReflectiveOperationException {
        com.typesafe.config.Config contents = ConfigFactory.parseFile(file, options);
        List<Config> configs = new ArrayList<Config>();
        for (java.util.Map.Entry<String, ConfigValue> root : contents.getObject("configuration").entrySet()) {
            Class<?> rootClass = rootClasses.get(root.getKey());
            if (rootClass == null) {
                throw new ConfigurationException("no schema describes configuration " + root.getKey());
            }
            configs.add((Config) convert(root.getValue(), rootClass, root.getKey()));
        }
        return new Version(contents.getString("type"), contents.getString("name"), contents.getString("version"), configs);
    }

    private Object fill(Class<?> type, ConfigObject object) throws ConfigurationException, ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object instance = constructor.newInstance();
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            ConfigValue value = object.get(field.getName());
            if (value == null) {
                if (field.isAnnotationPresent(Configuration.Mandatory.class)) {
                    throw new ConfigurationException(
                            type.getSimpleName() + "." + field.getName() + " is mandatory but not set");
                }
                continue;
            }
            field.setAccessible(true);
            field.set(instance, convert(value, field.getGenericType(), field.getName()));
        }
        return instance;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Object convert(ConfigValue value, Type type, String key) throws ConfigurationException, ReflectiveOperationException {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        com.typesafe.config.Config holder = value.atKey(key);
        String path = ConfigUtil.joinPath(key);
        if (raw == String.class) {
            return holder.getString(path);
        } else if (raw == int.class || raw == Integer.class) {
            return holder.getInt(path);
        } else if (raw == boolean.class || raw == Boolean.class) {
            return holder.getBoolean(path);
        } else if (raw.isEnum()) {
            return holder.getEnum((Class) raw, path);
        } else if (raw.isArray()) {
            List<ConfigValue> list = holder.getList(path);
            Object array = Array.newInstance(raw.getComponentType(), list.size());
            for (int i = 0; i < list.size(); i++) {
                Array.set(array, i, convert(list.get(i), raw.getComponentType(), key));
            }
            return array;
        } else if (raw == Map.class) {
            Type valueType = ((ParameterizedType) type).getActualTypeArguments()[0];
            Map<Object> map = new Map<Object>();
            for (java.util.Map.Entry<String, ConfigValue> entry : holder.getObject(path).entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue(), valueType, entry.getKey()));
            }
            return map;
        } else if (Configuration.class.isAssignableFrom(raw)) {
            return fill(raw, holder.getObject(path));
        }
        throw new ConfigurationException(key + " has a type that configurations cannot hold: " + type);
    }
}
