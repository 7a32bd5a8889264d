/*
 * Builds one factory per supported type family for a single strategy and exposes each one through
 * a getter. Scalar types get a fixed-match factory from createAdapterFactory, which wraps a single
 * adapter instance that every lookup shares. Enums, lists, sets, maps and arrays get factories
 * that inspect the requested type and build a new adapter on each match. The date format and
 * timezone strings reach only the date adapter. The helper never chains the factories itself, so
 * the order of lookup is left to the code that calls the getters.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.DateAdapter;
import com.garlavo.common.parser.adapter.parser.impl.StringAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.BooleanAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.ByteAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.CharacterAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.DoubleAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.FloatAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.IntegerAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.LongAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.ShortAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Type;
import java.util.Date;

public class AdapterFactoryHelper {


    /**
     * Each field is final and set once in the constructor, so every getter returns the same
     * factory object for the helper's lifetime.
     */
    private final TypeAdapterFactory byteFactory;
    private final TypeAdapterFactory shortFactory;
    private final TypeAdapterFactory integerFactory;
    private final TypeAdapterFactory longFactory;
    private final TypeAdapterFactory floatFactory;
    private final TypeAdapterFactory doubleFactory;
    private final TypeAdapterFactory booleanFactory;
    private final TypeAdapterFactory characterFactory;
    private final TypeAdapterFactory stringFactory;
    private final TypeAdapterFactory dateFactory;
    private final TypeAdapterFactory enumFactory;
    private final TypeAdapterFactory listFactory;
    private final TypeAdapterFactory setFactory;
    private final TypeAdapterFactory mapFactory;
    private final TypeAdapterFactory arrayFactory;

    public AdapterFactoryHelper(ParserStrategy strategy, String dateFormat, String timezone) {
        // Each primitive family registers both its wrapper class and its primitive class. A field
        // declared int and one declared Integer therefore resolve to the same IntegerAdapter
        // instance.
        this.byteFactory = createAdapterFactory(new ByteAdapter(strategy), Byte.class, byte.class);
        this.shortFactory = createAdapterFactory(new ShortAdapter(strategy), Short.class, short.class);
        this.integerFactory = createAdapterFactory(new IntegerAdapter(strategy), Integer.class, int.class);
        this.longFactory = createAdapterFactory(new LongAdapter(strategy), Long.class, long.class);
        this.floatFactory = createAdapterFactory(new FloatAdapter(strategy), Float.class, float.class);
        this.doubleFactory = createAdapterFactory(new DoubleAdapter(strategy), Double.class, double.class);
        this.booleanFactory = createAdapterFactory(new BooleanAdapter(strategy), Boolean.class, boolean.class);
        this.characterFactory = createAdapterFactory(new CharacterAdapter(strategy), Character.class, char.class);
        // String and Date have no primitive form, so each registers one class only.
        this.stringFactory = createAdapterFactory(new StringAdapter(strategy), String.class);
        // dateFormat and timezone are passed on unchanged; this helper does not validate them.
        this.dateFactory = createAdapterFactory(new DateAdapter(strategy, dateFormat, timezone), Date.class);
        // These families are matched by the shape of the type rather than by a fixed list of
        // classes. Their factories are therefore constructed directly and not through
        // createAdapterFactory.
        this.enumFactory = new EnumAdapterFactory(strategy);
        this.listFactory = new ListAdapterFactory(strategy);
        this.setFactory = new SetAdapterFactory(strategy);
        this.mapFactory = new MapAdapterFactory(strategy);
        this.arrayFactory = new ArrayAdapterFactory(strategy);
    }

    /**
     * Returns a factory that hands back the same adapter object for any listed type and null for
     * everything else, so that adapter must tolerate reuse across calls. If no types are given,
     * every lookup returns null.
     */
    public static TypeAdapterFactory createAdapterFactory(final TypeAdapter adapter, final Type... types) {
        return new TypeAdapterFactory() {
            @Override
            public TypeAdapter create(Type type) {
                if (type == null) {
                    return null;
                }
                for (Type t : types) {
                    // Matching is by reference. This works for Class objects, since a class has
                    // one Class instance per loader, but a ParameterizedType never equals a
                    // registered class. For the integer factory, int.class and Integer.class
                    // match, while Number.class falls through to null.
                    if (type == t) {
                        return adapter;
                    }
                }
                return null;
            }
        };
    }


    /**
     * Each getter returns the stored instance and builds nothing new.
     */
    public TypeAdapterFactory getByteFactory() {
        return byteFactory;
    }

    public TypeAdapterFactory getShortFactory() {
        return shortFactory;
    }

    public TypeAdapterFactory getIntegerFactory() {
        return integerFactory;
    }

    public TypeAdapterFactory getLongFactory() {
        return longFactory;
    }

    public TypeAdapterFactory getFloatFactory() {
        return floatFactory;
    }

    public TypeAdapterFactory getDoubleFactory() {
        return doubleFactory;
    }

    public TypeAdapterFactory getBooleanFactory() {
        return booleanFactory;
    }

    public TypeAdapterFactory getCharacterFactory() {
        return characterFactory;
    }

    public TypeAdapterFactory getStringFactory() {
        return stringFactory;
    }

    public TypeAdapterFactory getDateFactory() {
        return dateFactory;
    }

    public TypeAdapterFactory getEnumFactory() {
        return enumFactory;
    }

    public TypeAdapterFactory getListFactory() {
        return listFactory;
    }

    public TypeAdapterFactory getSetFactory() {
        return setFactory;
    }

    public TypeAdapterFactory getMapFactory() {
        return mapFactory;
    }

    public TypeAdapterFactory getArrayFactory() {
        return arrayFactory;
    }
}
