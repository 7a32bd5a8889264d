package com.garlavo.common.parser;

import com.garlavo.common.parser.exception.ParserException;

/**
 * <p>
 * Describe:
 * </p>
 * <p>
 * 解析XML，Json的工具类
 * 基于该库中的Parser完成解析，完成的功能见Parser
 * </p>
 *
 */

public class CommonParser {
    /**
     * <p>
     * Describe:
     * IXMLObject和IJSONObject是二个可以空实现的接口，用于表明该类需要进行解析操作，只有实现了该接口的类，
     * 调用的parse()时才能真正得到解析，否则会抛出ParserException
     * </p>
     */
    public interface IParsableObject {}

    /**
     * Xml
     */
    public interface IXMLObject extends IParsableObject {
        // do nothing.
    }

    /**
     * json
     */
    public interface IJSONObject extends IParsableObject {
        
        // do nothing.
    }

    /**
     * Parse input data to {@link IParsableObject} object.
     *
     * @param data  - input json/xml data.
     * @param clazz - a sub-interface class which with {@link IJSONObject} or {@link IXMLObject}.
     */
    //parse()是对parseJson,parseXml的总入口，判断类型是Json或XML再调用对应的方法
    public static <T extends IParsableObject> T parse(String data, Class<T> clazz) throws ParserException {
        // Always uses the shared parser built from a default ParserConfig. Custom factories or
        // date settings need a Parser built from its own ParserConfig.
        return Parser.getInstance().parse(data, clazz);
    }
}
