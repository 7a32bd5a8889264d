/*
 * Converts JSON or XML strings into objects. parse picks JSON or XML from the marker interface the
 * target class implements. The type-based methods reject blank data, take the first TypeAdapter
 * that an ordered factory list offers for the type, build a reader and call adapt with a root
 * Node. The constructor copies the configured factories, exclusion strategies and instance
 * creators, then appends the built-in ones, so configured entries are tried first. Adapters reach
 * back into these lists through the parserStrategy object, and getInstance offers one shared
 * parser built with a default ParserConfig.
 */
package com.garlavo.common.parser;

import android.text.TextUtils;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.ListInstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.MapInstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.ReflectiveInstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.SetInstanceAdapter;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ListAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.factory.AdapterFactoryHelper;
import com.garlavo.common.parser.factory.ReflectiveAdapterFactory;
import com.garlavo.common.parser.factory.TypeAdapterFactory;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reader.impl.JsonReader;
import com.garlavo.common.parser.reader.impl.XmlReader;
import com.garlavo.common.parser.strategy.DefaultExclusionStrategy;
import com.garlavo.common.parser.strategy.ExclusionStrategy;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Describe:
 * Parser涉及XML解析，Json解析
 * 1.注册Type Adapter，在parse时根据类型查找相应的Adapter
 * 2.注册InstanceAdapter
 * 3.Json解析
 * 4.XML解析
 */

public class Parser implements IParse {
    
    /**
     * Set lazily by getLogger, so read it through getLogger rather than directly, because the
     * field stays null until that first call.
     */
    public static Logger logger;
    // ensure at least one instance of Parser, but maybe so many parsers usually.
    private static Parser instance;
    /**
     * One instance shared by every Parser, appended after each parser's configured strategies.
     */
    private static final ExclusionStrategy defaultExclusionStrategy = new DefaultExclusionStrategy();
    //2.List<ExclusionStrategy>
    private final List<ExclusionStrategy> exclusionStrategies;
    //3.List<InstanceAdapter>
    private final List<InstanceAdapter> instanceAdapters;
    //4.dateFormatStr,dateFormatTimeZone
    private final String dateFormatPattern;
    /**
     * Timezone ID handed, together with the pattern, to AdapterFactoryHelper when the built-in
     * factories are created.
     */
    private final String dateFormatTimeZone;
    //5.ReflectiveAdapterFactory
    private final ReflectiveAdapterFactory reflectiveAdapterFactory;
    /**
     * private
     */
    //1.List<TypeAdapterFactory>
    private final List<TypeAdapterFactory> typeAdapterFactories;
    
    /**
     * Get the parser logger.
     */
    public static Logger getLogger() {
        // Created on first use under the fixed name NLCommonParser.
        if (logger == null) {
            logger = LoggerFactory.getLogger("NLCommonParser");
        }
        return logger;
    }
    
    /**
     * Get the global Parser singleton instance.
     */
    public static Parser getInstance() {
        // The first call builds the shared parser from a default ParserConfig. The second null
        // check inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (Parser.class) {
                if (instance == null) {
                    instance = new Parser(new ParserConfig());
                }
            }
        }
        return instance;
    }
    
    /**
     * Create a parser using the specified configuration.
     *
     * @param config config for the parser.
     */
    public Parser(ParserConfig config) {
        // Logs the config through ParserConfig.toString, listing its lists and date settings.
        getLogger().info("[V3.0.5]create parser instance -> config:{}", config);
        // initial field
        typeAdapterFactories = new ArrayList<TypeAdapterFactory>(config.getTypeAdapterFactories());
        // Each list is copied, so appending built-ins in registerAdapters leaves the caller's
        // ParserConfig lists unchanged.
        exclusionStrategies = new ArrayList<ExclusionStrategy>(config.getExclusionStrategies());
        instanceAdapters = new ArrayList<InstanceAdapter>(config.getInstanceAdapters());
        dateFormatPattern = config.getDateFormatPattern();
        dateFormatTimeZone = config.getDateFormatTimeZone();
        // parserStrategy has a field initializer, which Java runs before the constructor body, so
        // it is already set here even though it is declared further down.
        reflectiveAdapterFactory = new ReflectiveAdapterFactory(parserStrategy);
        // register item
        registerAdapters();
    }
    
    /**
     * Register related Type Adapter, Exclusion Strategy, Instance Creator.
     */
    protected void registerAdapters() {
        // The built-in factories get the same strategy and date settings as this parser, so nested
        // values resolve through this parser's lists.
        final AdapterFactoryHelper adapterFactoryHelper = new AdapterFactoryHelper(parserStrategy, dateFormatPattern, dateFormatTimeZone);
        // Type Adapters
        typeAdapterFactories.add(adapterFactoryHelper.getByteFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getShortFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getIntegerFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getLongFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getFloatFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getDoubleFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getBooleanFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getCharacterFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getStringFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getDateFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getEnumFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getListFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getSetFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getMapFactory());
        typeAdapterFactories.add(adapterFactoryHelper.getArrayFactory());
        // Added last so every specific factory above gets the first chance at a type.
        typeAdapterFactories.add(reflectiveAdapterFactory);
        // Exclusion Strategies, the default one after the configured ones.
        exclusionStrategies.add(defaultExclusionStrategy);
        // Instance Creators
        instanceAdapters.add(new ListInstanceAdapter());
        instanceAdapters.add(new SetInstanceAdapter());
        instanceAdapters.add(new MapInstanceAdapter());
        // The reflective creator comes last, so the list, set and map creators are tried before it
        // when parserStrategy.parse looks for a creator.
        instanceAdapters.add(new ReflectiveInstanceAdapter());
    }
    
    //按clazz实现的接口分派给Json或XML解析
    public <T extends CommonParser.IParsableObject> T parse(String data, Class<T> clazz) throws ParserException {
        // Newlines are stripped only for the log line, and null data is logged as null here; the
        // parsing methods reject it later.
        getLogger().info("parse-> clazz:{}, data(formatted):{}", clazz, data == null ? null : data.replaceAll("\n", ""));
        //IJSONObject是个接口，它没有声明任何内容，接口可以用作包含一些抽象方法的声明。任何实现了IJSONObject接口的类都允许用作这些方法的参数
        // Parse JSON/XML
        if (CommonParser.IJSONObject.class.isAssignableFrom(clazz)) {
            // JSON is checked first, so a class implementing both marker interfaces is parsed as
            // JSON.
            return parseJson(data, clazz);
        }
        else if (CommonParser.IXMLObject.class.isAssignableFrom(clazz)) {
            return parseXml(data, clazz);
        }
        else {
            // throw ParseException,  the clazz MUST an implementer of interface IJSONObject or IXMLObject.
            getLogger().error("parse-> An error occurs during parsing clazz \""
                    + clazz
                    + "\",  this type MUST an implementer of interface \"IXMLObject or IJSONObject\".");
            // A class with neither marker interface is logged and refused before any data is read.
            throw new ParserException("An error occurs during parsing clazz \""
                    + clazz
                    + "\",  this type MUST an implementer of interface \"IXMLObject or IJSONObject\".");
        }
    }
    
    /**
     * Parse Json data to a object, then returns it.
     * <p/>
     * If data is empty, a ParserException thrown.
     * </p>
     * 判断Json类的方法实现：
     * {@link Parser#parse(String, Class)}
     *
     * @param data  string contain Json Object.
     * @param clazz clazz of Json object should be returns.
     * @return a object what represent the Json object in data.
     * @throws ParserException if {@code data} can't be parse to an object.
     */
    public <T> T parseJson(String data, Class<T> clazz) throws ParserException {
        // A Class is a Type, so this simply forwards to the type-based method.
        return parseJsonByType(data, clazz);
    }
    
    /**
     * parseXML 实现
     */
    public <T> T parseXml(String data, Class<T> clazz) throws ParserException {
        // Forwards to the type-based XML method, which checks the data and looks up the adapter.
        return parseXmlByType(data, clazz);
    }
    
    /**
     * Follows the same steps as parseJsonByType but builds an XmlReader, so the two methods stay
     * parallel when either changes.
     */
    protected <T> T parseXmlByType(String data, Type type) throws ParserException {
        getLogger().info("parseXML-> type:{}, data(formatted):{}", type, data == null ? null : data.replaceAll("\n", ""));
        // Null, empty and whitespace-only data all fail here. For example, "  \n" trims to "",
        // which TextUtils.isEmpty treats as empty.
        if (TextUtils.isEmpty(data != null ? data.trim() : null)) {
            getLogger().warn("parseXML-> XML data is EMPTY !!!");
            throw new ParserException("XML data is EMPTY !!!");
        }
        //在已有的所有factory中寻找适合该类型的Adapter
        final TypeAdapter adapter = this.findTypeAdapter(type);
        // No registered factory produced an adapter for this type.
        if (adapter == null) {
            getLogger().warn("parseXML-> An error occurs during parsing the type \""
                    + type
                    + "\",  can not find out the TypeAdapter for this type");
            throw new ParserException("An error occurs during parsing the type \""
                    + type
                    + "\",  can not find out the TypeAdapter for this type");
        }
        // The root node carries only the type, with a null key and null annotations. The cast to T
        // is unchecked, so a mismatched adapter result shows up at the caller.
        final T result = (T) adapter.adapt(createXmlReader(data), new Node(type));
        getLogger().info("parseXML-> result-> {}", result);
        return result;
    }
    
    /**
     * 核心方法，整个json解析的入口方法
     *
     * @param type Type of the coming object
     */
    protected <T> T parseJsonByType(String data, Type type) throws ParserException {
        getLogger().info("parseJson-> type:{}, data(formatted):{}", type, data == null ? null : data.replaceAll("\n", ""));
        // Same blank check as the XML path. The trimmed copy is used only for the check, and the
        // reader gets the original string.
        if (TextUtils.isEmpty(data != null ? data.trim() : null)) {
            getLogger().warn("parseJson-> Json data is EMPTY !!!");
            throw new ParserException("Json data is EMPTY !!!");
        }
        final TypeAdapter adapter = this.findTypeAdapter(type);
        if (adapter == null) {
            getLogger().warn("parseJson-> An error occurs during parsing the type \""
                    + type
                    + "\",  can not find out the TypeAdapter for this type");
            throw new ParserException("An error occurs during parsing the type \""
                    + type
                    + "\",  can not find out the TypeAdapter for this type");
        }
        // The whole, untrimmed string goes to JsonReader.parse, which may itself throw
        // ParserException on malformed input.
        final T result = (T) adapter.adapt(createJsonReader(data), new Node(type));
        getLogger().info("parseJson-> result-> {}", result);
        return result;
    }
    
    /**
     * Parse Json data to a List, then returns it.
     * <p/>
     * If data is empty or not a Json array, a ParserException thrown.
     * </p>
     *
     * @param data             string contains a Json array.
     * @param componentClazz T's Class
     * @return a list what contains items come from the Json array in data.
     * @throws ParserException if {@code data} can't be parse
     */
    public <T> ArrayList<T> parseJsonList(String data, Class<T> componentClazz) throws ParserException {
        // Forwards the element class as the component type for the list reader.
        return parseJsonListByType(data, componentClazz);
    }
    
    /**
     * 用于解析集合
     *
     */
    protected <T> ArrayList<T> parseJsonListByType(String data, Type componentType) throws ParserException {
        getLogger().info("parseJsonList-> componentType:{}, data(formatted):{}", componentType, data == null ? null : data.replaceAll("\n", ""));
        if (TextUtils.isEmpty(data != null ? data.trim() : null)) {
            getLogger().warn("parseJsonList-> Json data is EMPTY !!!");
            throw new ParserException("Json data is EMPTY !!!");
        }
        // Only the outer characters are checked. For example, "  [1,2] " trims to "[1,2]" and
        // passes, while "{}" fails, but the array's contents are left to the reader.
        final String temp = data.trim();
        if (!(temp.startsWith("[") && temp.endsWith("]"))) {
            getLogger().warn("parseJsonList-> Json data is NOT Array !!!, use \"parse()\" or \"parseJson()\" method.");
            throw new ParserException("Json data is NOT Array !!!, use \"parse()\" or \"parseJson()\" method.");
        }
        // A fresh ListAdapter is built on every call instead of being looked up, so no factory
        // registered for ArrayList is consulted for the outer list.
        final ListAdapter listAdapter = new ListAdapter(parserStrategy);
        // The root node is typed as raw ArrayList, and componentType travels as a separate
        // argument that governs each element.
        final ArrayList<T> result = (ArrayList<T>) listAdapter.readList(createJsonReader(data), new Node(ArrayList.class), null, componentType);
        getLogger().info("parseJsonList-> result-> {}", result);
        return result;
    }
    
    /**
     * 寻找相应的解析器
     */
    public TypeAdapter findTypeAdapter(Type type) {
        // View all Type Adapter Candidate.
        for (TypeAdapterFactory adapterFactory : typeAdapterFactories) {
            // Factories are asked in list order, and the first non-null adapter wins, so earlier
            // factories shadow later ones for the same type.
            final TypeAdapter adapter = adapterFactory.create(type);
            if (adapter != null) {
                return adapter;
            }
        }
        // Null here makes both type-based parse methods throw ParserException.
        return null;
    }
    
    /**
     * ------ Reader ------
     */
    public Reader createJsonReader(String data) throws ParserException {
        // Builds the reader eagerly from the whole string, so syntax errors surface here as
        // ParserException.
        return JsonReader.parse(data);
    }
    
    public Reader createXmlReader(String data) throws ParserException {
        // XML counterpart of createJsonReader, also parsing the whole string up front.
        return XmlReader.parse(data);
    }
    
    /**
     * 解析将用的一些策略方法定义一个类，提供给adapter使用
     * Adapter的一个context
     * 在该类中定义Adapter在解析时可能需要使用的方法
     */
    private final ParserStrategy parserStrategy = new ParserStrategy() {
        @Override
        public boolean shouldSkip(Field field) {
            // When it use by the ReflectiveTypeAdapter, field MUST be a not null-object.
            if (field == null) {
                // A null field is never skipped.
                return false;
            }
            // Any one strategy that says skip is enough. Configured strategies run before the
            // shared default one.
            for (ExclusionStrategy strategy : exclusionStrategies) {
                if (strategy.shouldSkip(field)) {
                    return true;
                }
            }
            return false;
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public Object parse(Type type, String s) throws ParserException {
            for (InstanceAdapter instanceAdapter : instanceAdapters) {
                Object instance = null;
                // A creator that accepts the type but returns null does not end the search, and
                // the next creator is tried.
                if (instanceAdapter.accepts(type)) {
                    instance = instanceAdapter.create(type, s);
                }
                if (instance != null) {
                    return instance;
                }
            }
            getLogger().warn("Can not find the Instance Creator for the type \"{}\".", type);
            // Returns null after a warning instead of throwing, so the calling adapter must handle
            // a missing instance.
            return null;
        }
        
        /**
         * Find TypeAdapter corresponding to a Type.
         */
        @SuppressWarnings("unchecked")
        @Override
        public TypeAdapter getTypeAdapter(Type type) {
            // Same ordered lookup as findTypeAdapter, so nested values resolve with the same
            // precedence as top-level ones.
            for (TypeAdapterFactory adapterFactory : typeAdapterFactories) {
                final TypeAdapter adapter = adapterFactory.create(type);
                if (adapter != null) {
                    return adapter;
                }
            }
            getLogger().warn("Can not find the Type Adapter for the type \"{}\".", type);
            // Logs a warning and returns null, leaving the failure to the adapter that asked.
            return null;
        }
    };
    
    /**
     * Parser Configurations.
     */
    public static class ParserConfig implements Serializable {
        /**
         * properties which want to registered.
         */
        private List<TypeAdapterFactory> typeAdapterFactories;
        //用于跳过字段
        private List<ExclusionStrategy> exclusionStrategies;
        //用于创建实例
        private List<InstanceAdapter> instanceAdapters;
        /**
         * Default date pattern handed to the built-in date factory unless the config is changed.
         */
        private String dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        /**
         * Default timezone ID used with the pattern above.
         */
        private String dateFormatTimeZone = "US/Eastern";
        
        public ParserConfig() {
            // All three lists start empty, so a default config adds nothing ahead of the
            // built-ins.
            this.typeAdapterFactories = new ArrayList<TypeAdapterFactory>();
            this.exclusionStrategies = new ArrayList<ExclusionStrategy>();
            this.instanceAdapters = new ArrayList<InstanceAdapter>();
        }
        
        public List<TypeAdapterFactory> getTypeAdapterFactories() {
            // Returns the live list, so entries added to it before the config reaches the Parser
            // constructor are copied in and take precedence over the built-ins.
            return typeAdapterFactories;
        }
        
        public List<ExclusionStrategy> getExclusionStrategies() {
            return exclusionStrategies;
        }
        
        public String getDateFormatPattern() {
            return dateFormatPattern;
        }
        
        public String getDateFormatTimeZone() {
            return dateFormatTimeZone;
        }
        
        public List<InstanceAdapter> getInstanceAdapters() {
            return instanceAdapters;
        }
        
        @Override
        public String toString() {
            return "ParserConfig{" +
                    "typeAdapterFactories=" + typeAdapterFactories +
                    ", exclusionStrategies=" + exclusionStrategies +
                    ", instanceCreators=" + instanceAdapters +
                    ", dateFormatPattern='" + dateFormatPattern + '\'' +
                    ", dateFormatTimeZone='" + dateFormatTimeZone + '\'' +
                    '}';
        }
    }
    
    /**
     * Builder
     */
    @Deprecated
    public static class ParserBuilder {
        private final ParserConfig config;
        
        public ParserBuilder() {
            // Starts from a default ParserConfig with empty lists and the default date settings.
            config = new ParserConfig();
        }
    }
}
