/*
 * Checks a received bean for required values by collecting every field marked with
 * FieldValueNotNull together with its value, then reporting the first one whose value is null.
 * analyseReceiveDataFields is the entry point, and getAllObjectList gathers the FieldValue pairs
 * recursively, descending into nested beans and list elements. getValueByField reads each value
 * through the getter found by hasGetMethod. The callback is told about a failure once, and a field
 * with no matching getter reads as null.
 */
package com.zalbera.service.utils.plug;

import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.expand.json.IReceiveDataCallable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * bean 注解检测工具类, 支持多层javabean级联验证
 */
public class ReceiveDataFieldAnalyseUtil {
    private final static String TAG = ReceiveDataFieldAnalyseUtil.class.getSimpleName();

    /**
     * Compared case-insensitively with the simple name of a field's declared type, so only fields
     * declared as List or ArrayList are walked element by element.
     */
    private final static String ARRAYLIST_TYPE = "ArrayList";
    private final static String LIST_TYPE = "List";

    /**
     * Pairs one annotated field with the value read from it on one object; as a non-static inner
     * class it holds a reference to the enclosing instance.
     */
    class FieldValue {
        private Field filed;
        private Object value;

        public FieldValue() {

        }

        public Field getFiled() {
            return this.filed;
        }

        public Object getValue() {
            return this.value;
        }

        public void setFiled(Field filed) {
            this.filed = filed;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Calls getName on filed, so the field must be set before printing.
            return "FieldValue [filed=" + this.filed.getName() + ", value=" + this.value + "]";
        }

        public FieldValue(Field filed, Object value) {
            super();
            this.filed = filed;
            this.value = value;
        }

    }

    /**
     * Only fields carrying FieldValueNotNull are kept; other fields and a null field are dropped,
     * so the list holds only fields to verify.
     */
    private void addVerifyValue(Field f, Object value, List<FieldValue> list) {
        if (f == null)
            return;
        if (ishasAnnotation(f)) {
            FieldValue mFieldValue = new FieldValue(f, value);
            list.add(mFieldValue);
        }
    }

    /**
     * Appends to values rather than returning, so every nested call adds to the caller's list. c
     * names the class whose declared fields are read, and nested calls pass the runtime class of
     * the nested value.
     */
    private <T> void getAllObjectList( T entity, Class<? extends Object> c, List<FieldValue> values) {
        if (entity == null) {
            Logger.d(TAG, "所传进来要检验的 entity 为空!!", false);
            return;
        }
        // getDeclaredFields returns only fields declared on c itself, so annotated fields
        // inherited from a superclass are not checked.
        Field[] fields = c.getDeclaredFields();

        if (fields == null || fields.length == 0)
            return;
        // true when every non-null field value is a basic type
        boolean isLine = true;
        // First pass: the object counts as flat while every non-null value is a basic type; one
        // nested bean or list value ends the scan and switches to the recursive pass below.
        for (Field f : fields) {

            try {
                Object value = getValueByField( entity, c, f);
                if (value != null) {
                    if (!isBaseDataType(value.getClass()) || isListDataType(value.getClass())) {
                        isLine = false;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Flat object: each field is offered with its value, nulls included, and addVerifyValue
        // keeps only the annotated ones.
        if (isLine) {
            for (Field field : fields) {
                if (field != null) {
                    addVerifyValue( field, getValueByField( entity, c, field), values);
                }
            }

            return;
        }
        for (Field f : fields) {
            Class<?> mType = f.getType();
            String fieldTypeName = mType.getSimpleName();
            Object value = getValueByField( entity, c, f);
            boolean isBase = false;
            if (value != null) {
                try {
                    isBase = isBaseDataType(value.getClass());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Non-list field: a basic value is recorded, while a nested bean is not recorded
                // itself but is searched for its own annotated fields.
                if (!LIST_TYPE.equalsIgnoreCase(fieldTypeName) && !ARRAYLIST_TYPE.equalsIgnoreCase(fieldTypeName)) {
                    if (!isBase) {
                        getAllObjectList( value, value.getClass(), values);
                    } else {
                        addVerifyValue( f, value, values);
                    }
                } else {
                    List list = (List) value;
                    if (list == null) {
                        continue;
                    }
                    int listSize = list.size();
                    // An empty list is recorded with its non-null value, so it never fails the
                    // check.
                    if (listSize == 0) {
                        addVerifyValue( f, value, values);
                    } else {
                        for (int i = 0; i < listSize; i++) {
                            Object mItem = list.get(i);
                            // Each non-null element is searched as a bean of its own runtime
                            // class. A null element is recorded under the list field with a null
                            // value, which fails the check when that field is annotated.
                            if (mItem != null) {
                                getAllObjectList( mItem, mItem.getClass(), values);
                            } else {
                                addVerifyValue( f, mItem, values);
                            }
                        }
                    }
                }
            } else {
                // A null value recorded here is what later triggers the callback for an annotated
                // field.
                addVerifyValue( f, value, values);
            }
        }
    }

    /**
     * Reads a value only through the getter found by hasGetMethod, never from the field directly.
     * No getter, or a getter that throws, yields null, which fails an annotated field.
     */
    private <T> Object getValueByField(T entity, Class<? extends Object> c, Field f) {
        if (entity == null || f == null) {
            return null;
        }

        Object fieldValues = null;
        try {
            f.setAccessible(true);
            Method m = hasGetMethod(f, c);
            if (m != null) {
                fieldValues = m.invoke(entity);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return fieldValues;
    }

    /**
     * Values of these types are recorded as leaves and never walked into.
     */
    private static boolean isBaseDataType(Class<? extends Object> clazz) throws Exception {
        return (clazz.equals(String.class) || clazz.equals(Integer.class) || clazz.equals(Byte.class) || clazz.equals(Long.class)
                || clazz.equals(Double.class) || clazz.equals(Float.class) || clazz.equals(Short.class)
                || clazz.equals(BigDecimal.class) || clazz.equals(BigInteger.class) || clazz.equals(Boolean.class) || clazz.isPrimitive());
    }

    private static boolean isListDataType(Class<? extends Object> clazz) throws Exception {
        return (clazz.equals(List.class) || clazz.equals(ArrayList.class));
    }

    private boolean ishasAnnotation(Field f) {
        boolean rs = false;
        if (f != null) {
            rs = f.isAnnotationPresent(FieldValueNotNull.class);
        }
        return rs;
    }

    /**
     * 分析接收数据给定字段组装
     * 
     * @param entity
     * @param c
     * @param callback
     * @return
     */
    public <T> boolean analyseReceiveDataFields(T entity, Class<?> c,
             IReceiveDataCallable<T> callback) {
        List<FieldValue> values = new ArrayList<FieldValue>();
        // A null entity passes without any callback.
        if (entity == null) {
            return true;
        }
        // Field order follows getDeclaredFields, whose order the reflection API does not fix, so
        // with several null required values the one reported may differ between runs.
        getAllObjectList(entity, c, values);
        if (!values.isEmpty()) {
            for (FieldValue fieldValue : values) {

                // Stops at the first null value: the callback fires at most once and false is
                // returned, so callback must be non-null whenever a null value is found.
                if (fieldValue != null && fieldValue.getValue() == null) {
                    Logger.d(TAG, "app http request analyse obj =  " + fieldValue.getFiled().getName() + ", values = " + fieldValue.getValue(),
                            false);
                    FieldValueNotNull matches = fieldValue.getFiled().getAnnotation(FieldValueNotNull.class);
                    String des = "";
                    if (matches != null) {
                        // The annotation's fieldDes is handed to the callback as the field's
                        // description.
                        des = matches.fieldDes();
                    }
                    callback.onResponseDataError( fieldValue.getFiled(), des, entity);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取 检测字段 的get 方法
     * 
     * @param f
     * @param c
     * @return
     */
    protected Method hasGetMethod(Field f, Class<? extends Object> c) {
        // Builds the name as get plus the capitalised field name, so userName gives getUserName,
        // and takes the first declared method with that name whatever its parameters. Boolean isX
        // getters and inherited getters, which getDeclaredMethods does not return, are not found.
        Method[] methods = c.getDeclaredMethods();
        Method result = null;
        String fieldName = f.getName();
        String prefix = fieldName.substring( 0, 1).toUpperCase();
        fieldName = new StringBuilder().append("get").append( prefix).append( fieldName.substring( 1)).toString();
        for (Method tempMethod : methods) {
            if (tempMethod.getName().equals( fieldName)) {
                result = tempMethod;
                break;
            }
        }
        return result;
    }

}
