/*
 * Registers a Spring MVC controller at /formDataAction; it declares no request handlers.
 */
package com.fenriren.platform.form.data;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/formDataAction")
public class FormDataAction {


}
