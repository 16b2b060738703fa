/*
 * Checks EditText contents on trimmed text and shows the outcome through setError, clearing any
 * earlier error first.
 */
package com.velravel.misc;

import android.widget.EditText;

import java.util.regex.Pattern;

public class InputValidator {
    public static boolean validateRequired(EditText field){
        String value = field.getText().toString().trim();

        boolean ok = true;

        field.setError(null);

        if(value.length()==0){
            field.setError("Required");
            ok = false;
        }

        return ok;
    }
    public static boolean validatePattern(EditText field, String regex, String message, boolean required){
        boolean ok = false;

        String value = field.getText().toString().trim();
        field.setError(null);

        // check if required OK
        if(!required || InputValidator.validateRequired(field)){
            // Pattern.matches needs the whole trimmed value to match; for validatePhoneNumber,
            // 123456789 (nine digits) fails and shows Exact 10 digits required.
            if(required && !Pattern.matches(regex, value)){
                field.setError(message);
            }else{
                ok = true;
            }
        }

        return ok;
    }

    public static boolean validatePhoneNumber(EditText field, boolean required){
        return InputValidator.validatePattern(field, "\\d{10}", "Exact 10 digits required", required);
    }

    public static boolean validateName(EditText field, boolean required){
        return InputValidator.validatePattern(field, "[a-zA-Z ]+", "Invalid Name", required);
    }
}
