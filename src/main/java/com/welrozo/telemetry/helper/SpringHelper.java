package com.welrozo.telemetry.helper;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring context for classes Spring does not inject, such as JPA listeners.
 */
@Component
public class SpringHelper implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> beanClass) {
        return context.getBean(beanClass);
    }

    public static void copyAllPropertiesExcept(Object source, Object target, List<String> ignoredProperties) {
        BeanUtils.copyProperties(source, target, ignoredProperties.toArray(new String[0]));
    }
}
