/*
 * Registers a NamedParameterJdbcTemplate over the host's DataSource as a bean and scans this
 * package and its subpackages, so services there, such as the account service, can inject it.
 */
package com.melnelor.dcc.security.api;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * 安全模块的启动配置: 宿主提供DataSource并执行schema.sql
 */
@Configuration
@ComponentScan
public class SecurityConfiguration {

	@Bean
	public NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
		return new NamedParameterJdbcTemplate(dataSource);
	}
}
