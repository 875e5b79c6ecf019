package com.welrozo.telemetry.bootstrap;

import java.util.HashMap;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Call center data (db.coralapps) in the coralapps database, the one Bootstrap.createCoralAppsSchemas
 * runs its scripts against. Entities name the callcenter schema where they need it; the rest use
 * the connection's default schema.
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        basePackages = {"com.welrozo.telemetry.db.coralapps.repository"},
        entityManagerFactoryRef = "coralAppsEntityManagerFactory",
        transactionManagerRef = "coralAppsTransactionManager")
public class CoralAppsDataSourceConfiguration {

    @Bean
    @ConfigurationProperties("spring.datasource.coralapps")
    public DataSource coralAppsDataSource() {
        return DataSourceBuilder.create().build();
    }

    @Bean(name = "coralAppsEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean coralAppsEntityManagerFactory() {
        LocalContainerEntityManagerFactoryBean em = new LocalContainerEntityManagerFactoryBean();
        em.setDataSource(coralAppsDataSource());
        em.setPackagesToScan("com.welrozo.telemetry.db.coralapps");

        HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
        em.setJpaVendorAdapter(vendorAdapter);

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("hibernate.dialect", "org.hibernate.dialect.PostgreSQL10Dialect");
        properties.put("hibernate.hbm2ddl.auto", "update");
        em.setJpaPropertyMap(properties);

        return em;
    }

    @Bean(name = "coralAppsTransactionManager")
    public PlatformTransactionManager coralAppsTransactionManager(
            @Qualifier("coralAppsEntityManagerFactory") EntityManagerFactory coralAppsEntityManagerFactory) {
        return new JpaTransactionManager(coralAppsEntityManagerFactory);
    }

}
