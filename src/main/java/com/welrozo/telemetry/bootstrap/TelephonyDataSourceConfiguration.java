/*
 * Sets up a second JPA persistence unit on its own database connection, separate from any default
 * one. switchDataSource binds a connection pool from the "spring.datasource.switch" properties.
 * switchEntityManagerFactory puts Hibernate on top of that pool and scans the listed entity
 * packages. switchTransactionManager wraps the resulting factory. The repository packages named in
 * @EnableJpaRepositories find the factory and transaction manager by bean name, so those strings
 * must stay equal to the @Bean names below.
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
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
		basePackages = {"com.welrozo.telemetry.db.telephony.repository", "com.welrozo.telemetry.db.telephony.billing.repository", "com.welrozo.telemetry.db.telephony.complaint.repository", "com.welrozo.telemetry.db.telephony.main.repository", "com.welrozo.telemetry.db.telephony.pbx.repository", "com.welrozo.telemetry.db.telephony.uc.repository"}, 
		entityManagerFactoryRef = "switchEntityManagerFactory",
        transactionManagerRef = "switchTransactionManager")
public class TelephonyDataSourceConfiguration {
	@Bean
    @ConfigurationProperties("spring.datasource.switch")
    public DataSource switchDataSource() {
        // The builder starts empty; Spring fills in the URL, credentials and driver from the
        // spring.datasource.switch.* keys through @ConfigurationProperties after this returns.
        return DataSourceBuilder.create().build();
    }
	
	@Bean(name = "switchEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean switchEntityManagerFactory() {       
        LocalContainerEntityManagerFactoryBean em = new LocalContainerEntityManagerFactoryBean();
        // Inside a @Configuration class this call is routed through the container, so it returns
        // the singleton DataSource bean and does not build a second pool.
        em.setDataSource(switchDataSource());
        // Package scanning includes subpackages, so the first, parent entry also reaches classes
        // under the more specific entries.
        em.setPackagesToScan("com.welrozo.telemetry.db.telephony", "com.welrozo.telemetry.db.telephony.billing.entity", "com.welrozo.telemetry.db.telephony.complaint.entity", "com.welrozo.telemetry.db.telephony.main.entity", "com.welrozo.telemetry.db.telephony.pbx.entity", "com.welrozo.telemetry.db.telephony.uc.entity");

        HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
        em.setJpaVendorAdapter(vendorAdapter);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("hibernate.dialect", "org.hibernate.dialect.PostgreSQL10Dialect");
        // "update" makes Hibernate add missing tables and columns at startup against the switch
        // database; it does not drop existing ones.
        properties.put("hibernate.hbm2ddl.auto", "update");
        em.setJpaPropertyMap(properties);

        return em;
    }
	
	// Spring unwraps the LocalContainerEntityManagerFactoryBean above into the
	// EntityManagerFactory that is injected here, selected by its bean name through the qualifier.
	@Bean(name = "switchTransactionManager")
    public PlatformTransactionManager switchTransactionManager(
      @Qualifier("switchEntityManagerFactory") EntityManagerFactory entityManagerFactory) {
       
        return new JpaTransactionManager(entityManagerFactory);
    }

}
