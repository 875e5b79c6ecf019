/*
 * Sets up a separate JPA persistence unit for the telemetry database: a DataSource bound from
 * spring.datasource.telemetry properties, an entity manager factory scanning entities under
 * com.welrozo.telemetry.db.telemetry, and a JPA transaction manager. @EnableJpaRepositories ties
 * the repositories in the three listed packages to that factory and manager by bean name, so
 * renaming either bean means updating the annotation. A JdbcTemplate on the same DataSource is
 * also exposed.
 */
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
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(basePackages = {
        "com.welrozo.telemetry.db.telemetry.coralnms.repository",
        "com.welrozo.telemetry.db.telemetry.main.repository",
        "com.welrozo.telemetry.db.telemetry.chat.repository"
}, entityManagerFactoryRef = "telemetryEntityManagerFactory", transactionManagerRef = "telemetryTransactionManager")
public class TelemetryDataSourceConfiguration {

    @Bean
    @ConfigurationProperties("spring.datasource.telemetry")
    public DataSource telemetryDataSource() {
        return DataSourceBuilder.create().build();
    }

    @Bean(name = "telemetryEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean telemetryEntityManagerFactory() {
        LocalContainerEntityManagerFactoryBean em = new LocalContainerEntityManagerFactoryBean();
        // Calling the @Bean method returns the container's DataSource singleton, so JPA and the
        // JdbcTemplate share one DataSource.
        em.setDataSource(telemetryDataSource());
        em.setPackagesToScan("com.welrozo.telemetry.db.telemetry");

        HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
        em.setJpaVendorAdapter(vendorAdapter);

        HashMap<String, Object> properties = new HashMap<>();
        // Hibernate Spatial's PostGIS dialect is set explicitly, so the telemetry database is
        // expected to be PostgreSQL with PostGIS.
        properties.put("hibernate.dialect", "org.hibernate.spatial.dialect.postgis.PostgisDialect");
        // With update, Hibernate adds missing tables and columns to match the entities at startup.
        properties.put("hibernate.hbm2ddl.auto", "update"); // None, Validate, Update, Create, Create-drop.
        em.setJpaPropertyMap(properties);

        return em;
    }

    @Bean(name = "telemetryTransactionManager")
    public PlatformTransactionManager telemetryTransactionManager(
            @Qualifier("telemetryEntityManagerFactory") EntityManagerFactory telemetryEntityManagerFactory) {
        return new JpaTransactionManager(telemetryEntityManagerFactory);
    }

    @Bean(name = "telemetryJdbcTemplate")
    public JdbcTemplate telemetryJdbcTemplate(
            @Qualifier("telemetryDataSource") DataSource telemetryDataSource) {
        return new JdbcTemplate(telemetryDataSource);
    }

}
