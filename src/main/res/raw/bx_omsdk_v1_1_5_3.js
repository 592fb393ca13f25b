/* Placeholder for the OM SDK service script (not served here). */
