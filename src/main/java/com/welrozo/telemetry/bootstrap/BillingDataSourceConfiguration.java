package com.welrozo.telemetry.bootstrap;

import java.util.HashMap;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import com.zaxxer.hikari.HikariDataSource;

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
 * Billing data (db.billing) lives in the billing schema of the switch database, which
 * Bootstrap.createSwitchSchemas creates. Its entities name no schema, and some of its tables
 * (channels) also exist in the switch's public schema, so both the mapped entities and the
 * connections are pointed at billing.
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        basePackages = {"com.welrozo.telemetry.db.billing.repository"},
        entityManagerFactoryRef = "billingEntityManagerFactory",
        transactionManagerRef = "billingTransactionManager")
public class BillingDataSourceConfiguration {

    private static final String BILLING_SCHEMA = "billing";

    /**
     * The repositories' native queries name their tables without a schema, so every pooled
     * connection gets billing as its schema (PostgreSQL search_path). A
     * spring.datasource.billing.schema property, bound after this method returns, overrides it.
     */
    @Bean
    @ConfigurationProperties("spring.datasource.billing")
    public DataSource billingDataSource() {
        HikariDataSource dataSource = DataSourceBuilder.create().type(HikariDataSource.class).build();
        dataSource.setSchema(BILLING_SCHEMA);
        return dataSource;
    }

    @Bean(name = "billingEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean billingEntityManagerFactory() {
        LocalContainerEntityManagerFactoryBean em = new LocalContainerEntityManagerFactoryBean();
        em.setDataSource(billingDataSource());
        em.setPackagesToScan("com.welrozo.telemetry.db.billing");

        HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
        em.setJpaVendorAdapter(vendorAdapter);

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("hibernate.dialect", "org.hibernate.dialect.PostgreSQL10Dialect");
        // Generated SQL and the update DDL qualify unqualified entity tables with billing, so
        // hbm2ddl neither finds nor alters public.channels.
        properties.put("hibernate.default_schema", BILLING_SCHEMA);
        properties.put("hibernate.hbm2ddl.auto", "update");
        em.setJpaPropertyMap(properties);

        return em;
    }

    @Bean(name = "billingTransactionManager")
    public PlatformTransactionManager billingTransactionManager(
            @Qualifier("billingEntityManagerFactory") EntityManagerFactory billingEntityManagerFactory) {
        return new JpaTransactionManager(billingEntityManagerFactory);
    }

}
