package shz.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;

/**
 * 注解助手类<br>
 */
public final class AnnotationHelp {

    private AnnotationHelp() {
        throw new IllegalStateException();
    }

    /**
     * 判断指定注解对象是否使用指定注解类进行了注解
     *
     * @param element    注解对象
     * @param annotation 注解类
     */
    public static boolean isPresent(AnnotatedElement element, Class<? extends Annotation> annotation) {
        return element != null && annotation != null && element.isAnnotationPresent(annotation);
    }

    /**
     * 判断指定注解对象是否未使用指定注解类进行了注解
     *
     * @param element    注解对象
     * @param annotation 注解类
     */
    public static boolean nonPresent(AnnotatedElement element, Class<? extends Annotation> annotation) {
        return !isPresent(element, annotation);
    }

    /**
     * 判断指定注解对象是否使用指定注解类中的任意一个进行了注解
     *
     * @param element     注解对象
     * @param annotation1 注解类
     * @param annotation2 注解类
     */
    public static boolean isAnyPresent(AnnotatedElement element,
                                       Class<? extends Annotation> annotation1, Class<? extends Annotation> annotation2) {
        return isPresent(element, annotation1) || isPresent(element, annotation2);
    }

    /**
     * 判断指定注解对象是否未使用指定注解类中的任意一个进行了注解
     *
     * @param element     注解对象
     * @param annotation1 注解类
     * @param annotation2 注解类
     */
    public static boolean nonAnyPresent(AnnotatedElement element,
                                        Class<? extends Annotation> annotation1, Class<? extends Annotation> annotation2) {
        return !isAnyPresent(element, annotation1, annotation2);
    }

    /**
     * 判断指定注解对象是否使用指定注解类中的任意一个进行了注解
     *
     * @param element     注解对象
     * @param annotations 注解类数组
     */
    @SafeVarargs
    public static boolean isAnyPresent(AnnotatedElement element, Class<? extends Annotation>... annotations) {
        for (Class<? extends Annotation> annotation : annotations) {
            if (isPresent(element, annotation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断指定注解对象是否未使用指定注解类中的任意一个进行了注解
     *
     * @param element     注解对象
     * @param annotations 注解类数组
     */
    @SafeVarargs
    public static boolean nonAnyPresent(AnnotatedElement element, Class<? extends Annotation>... annotations) {
        return !isAnyPresent(element, annotations);
    }

    /**
     * 判断指定注解对象是否使用指定注解类全部进行了注解
     *
     * @param element     注解对象
     * @param annotation1 注解类
     * @param annotation2 注解类
     */
    public static boolean isAllPresent(AnnotatedElement element,
                                       Class<? extends Annotation> annotation1, Class<? extends Annotation> annotation2) {
        return isPresent(element, annotation1) && isPresent(element, annotation2);
    }

    /**
     * 判断指定注解对象是否未使用指定注解类全部进行注解
     *
     * @param element     注解对象
     * @param annotation1 注解类
     * @param annotation2 注解类
     */
    public static boolean nonAllPresent(AnnotatedElement element,
                                        Class<? extends Annotation> annotation1, Class<? extends Annotation> annotation2) {
        return !isAllPresent(element, annotation1, annotation2);
    }

    /**
     * 判断指定注解对象是否使用指定注解类全部进行了注解
     *
     * @param element     注解对象
     * @param annotations 注解类
     */
    @SafeVarargs
    public static boolean isAllPresent(AnnotatedElement element, Class<? extends Annotation>... annotations) {
        for (Class<? extends Annotation> annotation : annotations) {
            if (nonPresent(element, annotation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断指定注解对象是否未使用指定注解类全部进行注解
     *
     * @param element     注解对象
     * @param annotations 注解类
     */
    @SafeVarargs
    public static boolean nonAllPresent(AnnotatedElement element, Class<? extends Annotation>... annotations) {
        return !isAllPresent(element, annotations);
    }
}
